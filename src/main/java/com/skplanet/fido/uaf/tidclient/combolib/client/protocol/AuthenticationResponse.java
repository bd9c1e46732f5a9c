/*
 * Carries the authentication response fields; each setter stores its argument as given, with no
 * checks, so a field never set stays null.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

import java.util.List;

/**
 * A UAF authentication response to the server.
 */
public class AuthenticationResponse {
    private OperationHeader header;
    /**
     * The encoded final challenge, as ChallengeEncoder.encode returns it, not the raw
     * FinalChallengeParams JSON.
     */
    private String fcParams;
    private List<AuthenticatorSignAssertion> assertions;

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    public void setFcParams(String fcParams) {
        this.fcParams = fcParams;
    }

    public void setAssertions(List<AuthenticatorSignAssertion> assertions) {
        this.assertions = assertions;
    }
}
