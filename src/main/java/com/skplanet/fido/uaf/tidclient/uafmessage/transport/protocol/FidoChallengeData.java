package com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol;

import java.util.List;

/**
 * The next FIDO step that the server asks for after a response: its operation, authentication
 * method, transaction and user.
 */
public class FidoChallengeData {
    private String op;
    private String amr;
    private String transaction_id;
    private List<Authenticator> authenticators;

    public String getOp() {
        return op;
    }

    public String getAmr() {
        return amr;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public List<Authenticator> getAuthenticators() {
        return authenticators;
    }

    public static class Authenticator {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
