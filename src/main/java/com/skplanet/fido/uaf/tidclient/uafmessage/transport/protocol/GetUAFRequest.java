package com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol;

/**
 * The request for a UAF message (FIDO UAF's GetUAFRequest): the operation, the previous request
 * where one is renewed, and the RP's context (a UAFContext as JSON).
 */
public class GetUAFRequest {
    private String op;
    private String previousRequest;
    private String context;

    public GetUAFRequest(String op, String previousRequest, String context) {
        this.op = op;
        this.previousRequest = previousRequest;
        this.context = context;
    }
}
