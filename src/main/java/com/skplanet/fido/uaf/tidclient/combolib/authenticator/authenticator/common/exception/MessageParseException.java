package com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.exception;

/**
 * A command or response of the authenticator that isn't well-formed TLV.
 */
public class MessageParseException extends Exception {
    public MessageParseException(String message) {
        super(message);
    }
}
