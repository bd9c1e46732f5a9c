/*
 * Pairs two strings, a response payload and a context, built either all at once or through
 * setters.
 */
package com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol;

public class SendUAFResponse {
    private String uafResponse;
    private String context;

    public SendUAFResponse(String uafResponse, String context) {
        this.uafResponse = uafResponse;
        this.context = context;
    }

    /**
     * Leaves both fields null for callers that fill them through the setters.
     */
    public SendUAFResponse() {
    }

    public String getUafResponse() {
        return uafResponse;
    }

    public void setUafResponse(String uafResponse) {
        this.uafResponse = uafResponse;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return "SendUAFResponse{" +
                "uafResponse='" + uafResponse + '\'' +
                ", context='" + context + '\'' +
                '}';
    }
}
