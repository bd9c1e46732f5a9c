package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.RegisterIn;

/**
 * The args of an ASM Register request, as the ASM reads them.
 */
public class RegisterRequest2 extends RegisterIn {

    public boolean isValid() {
        return getAppID() != null && !getAppID().isEmpty() && getFinalChallenge() != null
                && !getFinalChallenge().isEmpty() && getUsername() != null && !getUsername().isEmpty()
                && getAttestationType() != null;
    }
}
