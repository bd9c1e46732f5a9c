package com.skplanet.fido.uaf.tidclient.data;

/**
 * The kinds of authenticator app that the RP server lists (application_type): biometric (FIDO)
 * providers, apps that log in by scheme, or all of them.
 */
public enum OidcApplicationType {
    BIO,
    SCHEME,
    ALL
}
