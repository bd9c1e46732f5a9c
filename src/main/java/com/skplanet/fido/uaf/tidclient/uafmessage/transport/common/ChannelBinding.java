/*
 * Mutable holder for four string values, each read and written through its own getter and setter
 * pair. The empty constructor leaves every field null, so callers fill them one by one with the
 * setters.
 */
package com.skplanet.fido.uaf.tidclient.uafmessage.transport.common;

public class ChannelBinding {
    private String serverEndPoint;
    private String tlsServerCertificate;
    private String tlsUnique;
    private String cid_pubkey;

    public ChannelBinding() {
    }

    public String getServerEndPoint() {
        return serverEndPoint;
    }

    public void setServerEndPoint(String serverEndPoint) {
        this.serverEndPoint = serverEndPoint;
    }

    public String getTlsServerCertificate() {
        return tlsServerCertificate;
    }

    public void setTlsServerCertificate(String tlsServerCertificate) {
        this.tlsServerCertificate = tlsServerCertificate;
    }

    public String getTlsUnique() {
        return tlsUnique;
    }

    public void setTlsUnique(String tlsUnique) {
        this.tlsUnique = tlsUnique;
    }

    public String getCid_pubkey() {
        return cid_pubkey;
    }

    public void setCid_pubkey(String cid_pubkey) {
        this.cid_pubkey = cid_pubkey;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and cannot be
        // told apart from the literal text "null".
        return "ChannelBinding{" +
                "serverEndPoint='" + serverEndPoint + '\'' +
                ", tlsServerCertificate='" + tlsServerCertificate + '\'' +
                ", tlsUnique='" + tlsUnique + '\'' +
                ", cid_pubkey='" + cid_pubkey + '\'' +
                '}';
    }
}
