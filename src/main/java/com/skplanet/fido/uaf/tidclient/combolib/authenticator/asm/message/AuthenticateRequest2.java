package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticateIn;

/**
 * The args of an ASM Authenticate request, as the ASM reads them.
 */
public class AuthenticateRequest2 extends AuthenticateIn {

    public boolean isValid() {
        return getAppID() != null && !getAppID().isEmpty() && getFinalChallenge() != null
                && !getFinalChallenge().isEmpty();
    }
}
