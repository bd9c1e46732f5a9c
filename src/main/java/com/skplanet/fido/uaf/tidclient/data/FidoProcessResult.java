/*
 * Collects the outcome of one FIDO process step in public fields: a status code, an optional
 * request code, an error description, a result string, a parsed server registration response and
 * cookies. The constructors only fill different subsets of these fields, and toString renders the
 * whole object as JSON.
 */
package com.skplanet.fido.uaf.tidclient.data;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol.ServerUAFRegResponse;
import com.skplanet.fido.uaf.tidclient.util.JsonUtil2;

public class FidoProcessResult {

    public int code;
    public int requestCode;
    public String errorDescription;
    public String result;
    public ServerUAFRegResponse serverResponse;
    public String cookies;

    public FidoProcessResult(int code) {
        this.code = code;
    }


    /**
     * Takes both the numeric code and the message from the status, so the error description is
     * filled only by this constructor.
     */
    public FidoProcessResult(AuthenticatorStatus status) {
        this.code = status.getCode();
        this.errorDescription = status.getMessage();
    }

    public FidoProcessResult(int code, String result) {
        this.code = code;
        this.result = result;
    }

    /**
     * Chains through the two-argument constructor, so code and result are set before the request
     * code.
     */
    public FidoProcessResult(int code, String result, int requestCode) {
        this(code, result);
        this.requestCode = requestCode;
    }

    public FidoProcessResult(int code, String result, int requestCode, int errorCode) {
        this(code, result, requestCode);

    }

    @Override
    public String toString() {
        return JsonUtil2.toJson(this);
    }
}
