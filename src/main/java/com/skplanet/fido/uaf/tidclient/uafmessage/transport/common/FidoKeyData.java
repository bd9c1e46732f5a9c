package com.skplanet.fido.uaf.tidclient.uafmessage.transport.common;

/**
 * A key that this device holds, as a match criterion for the server: its authenticator's AAID and
 * its KeyID.
 */
public class FidoKeyData {
    private String aaid;
    private String keyID;

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }
}
