/*
 * Only getters are shown, so the fields keep whatever values the object was given when it was
 * made, and a field that was never set reads as null.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

/**
 * A UAF registration request from the server.
 */
public class RegistrationRequest {
    private OperationHeader header;
    private String challenge;
    private String username;
    private Policy policy;

    public OperationHeader getHeader() {
        return header;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getUsername() {
        return username;
    }

    public Policy getPolicy() {
        return policy;
    }
}
