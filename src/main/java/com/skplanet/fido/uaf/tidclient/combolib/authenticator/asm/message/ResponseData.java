package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.google.gson.annotations.SerializedName;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;

import java.util.List;

/**
 * The responseData of an ASM response: the authenticators (GetInfo), or an assertion and its
 * scheme (Register, Authenticate).
 */
public class ResponseData {
    @SerializedName("Authenticators")
    private List<AuthenticatorInfo> authenticators;
    @SerializedName("assertion")
    private String assertion;
    @SerializedName("assertionScheme")
    private String assertionScheme;

    public ResponseData(List<AuthenticatorInfo> authenticators) {
        this.authenticators = authenticators;
    }

    public ResponseData(String assertion, String assertionScheme) {
        this.assertion = assertion;
        this.assertionScheme = assertionScheme;
    }
}
