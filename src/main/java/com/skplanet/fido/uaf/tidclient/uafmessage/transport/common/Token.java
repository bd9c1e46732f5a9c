package com.skplanet.fido.uaf.tidclient.uafmessage.transport.common;

/**
 * An additional token of a server response (FIDO UAF's Token: its type and value).
 */
public class Token {
    private String type;
    private String value;
}
