package com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.stage;

/**
 * What the user-verification screen asks for.
 */
public enum AuthStage {
    /** a fingerprint, to register a new key */
    VERITY_REG_FINGERPRINT,
    /** a fingerprint, to sign with a registered key */
    VERIFY_FINGERPRINT,
    /** a new passcode, entered twice, to register a new key */
    REG_PASSCODE,
    /** the passcode, to sign with a registered key */
    VERIFY_PASSCODE
}
