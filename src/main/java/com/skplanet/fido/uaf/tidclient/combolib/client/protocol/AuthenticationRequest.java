package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

import java.util.List;

/**
 * A UAF authentication request from the server, with the transaction texts to confirm if it
 * carries any.
 */
public class AuthenticationRequest {
    private OperationHeader header;
    private String challenge;
    private List<Transaction> transaction;
    private Policy policy;

    public OperationHeader getHeader() {
        return header;
    }

    public String getChallenge() {
        return challenge;
    }

    public List<Transaction> getTransaction() {
        return transaction;
    }

    public Policy getPolicy() {
        return policy;
    }
}
