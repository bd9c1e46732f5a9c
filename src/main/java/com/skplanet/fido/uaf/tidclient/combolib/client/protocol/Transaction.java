package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.display.DisplayPngCharacteristics;

/**
 * A transaction to confirm: content is base64url of the text (or image) of type contentType.
 */
public class Transaction {
    private String contentType;
    private String content;
    private DisplayPngCharacteristics tcDisplayPNGCharacteristics;

    public String getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }
}
