package com.skplanet.fido.uaf.tidclient.combolib.client.exception;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.StatusCode;

/**
 * Ends a UAF client request with the error code that goes back to the caller.
 */
public class UafException extends RuntimeException {
    private final int errorCode;

    public UafException(int errorCode) {
        super(AuthenticatorStatus.getMessage(errorCode));
        this.errorCode = errorCode;
    }

    /**
     * From an ASM's status: the ASM answers with the caller's error codes, except for its general
     * UAF_ASM_STATUS_ERROR, which is the caller's ERR_UNKNOWN.
     */
    public UafException(short asmStatusCode, boolean fromAsm) {
        this(fromAsm && asmStatusCode == StatusCode.UAF_ASM_STATUS_ERROR.shortValue()
                ? AuthenticatorStatus.ERR_UNKNOWN.getCode() : asmStatusCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
