package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.display;

/**
 * The PNG form that a transaction confirmation display shows, as the UAF JSON carries it.
 */
public class DisplayPngCharacteristics {
    private long width;
    private long height;
    private short bitDepth;
    private short colorType;
    private short compression;
    private short filter;
    private short interlace;
}
