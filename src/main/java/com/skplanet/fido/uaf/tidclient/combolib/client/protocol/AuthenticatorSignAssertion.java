package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

/**
 * One authenticator's authentication assertion, in the same form as a registration assertion.
 */
public class AuthenticatorSignAssertion extends AuthenticatorRegistrationAssertion {
}
