package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;

/**
 * An ASM request that ends before it reaches the authenticator, with the status the ASM answers.
 */
public class AsmException extends Exception {
    private final int statusCode;

    public AsmException(int statusCode) {
        super(AuthenticatorStatus.getMessage(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
