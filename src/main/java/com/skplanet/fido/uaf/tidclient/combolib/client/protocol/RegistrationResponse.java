/*
 * Registration counterpart of AuthenticationResponse, with the same header and fcParams plus
 * registration assertions; each setter keeps its argument itself, so the list is held as passed,
 * not copied.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

import java.util.List;

/**
 * A UAF registration response to the server.
 */
public class RegistrationResponse {
    private OperationHeader header;
    private String fcParams;
    private List<AuthenticatorRegistrationAssertion> assertions;

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    public void setFcParams(String fcParams) {
        this.fcParams = fcParams;
    }

    public void setAssertions(List<AuthenticatorRegistrationAssertion> assertions) {
        this.assertions = assertions;
    }
}
