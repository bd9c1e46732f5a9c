/*
 * Carries an SSOResult, and every constructor takes the message from result.getDescription(), so
 * the result must not be null. Only the two-argument form keeps errorData; the other two leave it
 * null, so callers of getErrorData must handle null.
 */
package tid.sktelecom.ssolib.exception;

import java.util.HashMap;

import tid.sktelecom.ssolib.SSOResult;

/**
 * An SDK request that stops with a result, with what caused it and the server's data.
 */
public class SSOException extends Exception {

    private final SSOResult result;
    private final HashMap<String, String> errorData;

    public SSOException(SSOResult result) {
        super(result.getDescription());
        this.result = result;
        this.errorData = null;
    }

    public SSOException(SSOResult result, HashMap<String, String> errorData) {
        super(result.getDescription());
        this.result = result;
        this.errorData = errorData;
    }

    public SSOException(SSOResult result, Throwable cause, String requestURI, String loginId, String requestData) {
        super(result.getDescription(), cause);
        // The cause and the request's URI, login id and data reach the result through setErrorInfo
        // before it is kept, while the message was already read by super.
        result.setErrorInfo(cause, requestURI, loginId, requestData);
        this.result = result;
        this.errorData = null;
    }

    public SSOResult getResult() {
        return result;
    }

    public HashMap<String, String> getErrorData() {
        return errorData;
    }
}
