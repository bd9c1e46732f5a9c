package com.skplanet.fido.uaf.tidclient.combolib.client.client.message;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.OperationHeader;

/**
 * An entry of a UAF protocol message, read for its header only.
 */
public class OperationEntry {
    private OperationHeader header;

    public OperationHeader getHeader() {
        return header;
    }
}
