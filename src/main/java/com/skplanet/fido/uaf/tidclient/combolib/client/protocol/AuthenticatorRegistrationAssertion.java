package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

/**
 * One authenticator's assertion: base64url of its TLV, in the scheme it names.
 */
public class AuthenticatorRegistrationAssertion {
    private String assertionScheme;
    private String assertion;

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }
}
