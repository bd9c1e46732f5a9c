package com.skplanet.fido.uaf.tidclient.uafmessage.transport.common;

/**
 * The FIDO UAF server's status codes.
 */
public enum UAFStatusCode {
    OK(1200),
    ACCEPTED(1202),
    BAD_REQUEST(1400),
    UNAUTHORIZED(1401),
    FORBIDDEN(1403),
    NOT_FOUND(1404),
    REQUEST_TIMEOUT(1408),
    UNKNOWN_AAID(1480),
    UNKNOWN_KEYID(1481),
    CHANNEL_BINDING_REFUSED(1490),
    REQUEST_INVALID(1491),
    UNACCEPTABLE_AUTHENTICATOR(1492),
    REVOKED_AUTHENTICATOR(1493),
    UNACCEPTABLE_KEY(1494),
    UNACCEPTABLE_ALGORITHM(1495),
    UNACCEPTABLE_ATTESTATION(1496),
    UNACCEPTABLE_CLIENT_CAPABILITIES(1497),
    UNACCEPTABLE_CONTENT(1498),
    INTERNAL_SERVER_ERROR(1500);

    private final int code;

    UAFStatusCode(int code) {
        this.code = code;
    }

    /**
     * The status of this code, or null for one that the protocol doesn't name.
     */
    public static UAFStatusCode valueOf(int code) {
        for (UAFStatusCode status : values()) {
            if (status.code == code) return status;
        }
        return null;
    }
}
