/*
 * Holds the two values of a register reply. processRegisterResponse stores the handle and derives
 * the KeyID from it, then returns the assertion as base64.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.AuthCmdTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.CommandTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv;

import java.util.List;

/**
 * The registration assertion and the new key's handle.
 */
public class RegisterResponse extends ResponseMessage {
    private final byte[] assertion;
    private final byte[] keyHandle;

    public RegisterResponse(List<Tlv> items) {
        super(CommandTag.TAG_UAFV1_REGISTER_CMD_RESPONSE, items);
        // Both values are looked up by tag among the reply's items.
        assertion = Tlv.find(items, AuthCmdTag.TAG_AUTHENTICATOR_ASSERTION.getValue());
        keyHandle = Tlv.find(items, AuthCmdTag.TAG_KEYHANDLE.getValue());
    }

    public byte[] getAssertion() {
        return assertion;
    }

    public byte[] getKeyHandle() {
        return keyHandle;
    }
}
