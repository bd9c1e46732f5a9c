package com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol;

/**
 * The server's answer to a GetUAFRequest (FIDO UAF's ReturnUAFRequest): its status and the UAF
 * request message (a JSON array as text).
 */
public class ReturnUAFRequest {
    private int statusCode;
    private String uafRequest;

    public int getStatusCode() {
        return statusCode;
    }

    public String getUafRequest() {
        return uafRequest;
    }
}
