/*
 * Holds the inputs for a third-party request (client ID, client secret, nonce, server URL and
 * timestamp) as plain strings, with no checks. Each getter returns exactly what its setter stored,
 * or null if that setter was never called, and the field names use underscores while the accessors
 * use camel case.
 */
package tid.weldano.ssolib.model;

import tid.sktelecom.ssolib.model.SSOBaseModel;

public class SSOThirdPartyRequest extends SSOBaseModel{
    /** 인가받은 client ID*/
    private String client_id;
    /** 인가받은 client Secret */
    private String client_secret;
    /** nonce */
    private String nonce;
    /** server Url */
    private String serverUrl;
    /** time stamp */
    private String timestamp;
    public String getClientId() {
        return client_id;
    }
    public void setClientId(String client_id) {
        this.client_id = client_id;
    }
    public String getClientSecret() {
        return client_secret;
    }
    public void setClientSecret(String client_secret) {
        this.client_secret = client_secret;
    }
    public String getNonce() {
        return nonce;
    }
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
    public String getServerUrl() {
        return serverUrl;
    }
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
