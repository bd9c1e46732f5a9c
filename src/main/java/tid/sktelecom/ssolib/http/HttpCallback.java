package tid.sktelecom.ssolib.http;

import tid.sktelecom.ssolib.SSOResult;

/**
 * The answer of a request: "OK" with the server's body, or the error that stopped it.
 */
public interface HttpCallback {

    void onResult(String resultCode, String result);

    void onError(SSOResult result);
}
