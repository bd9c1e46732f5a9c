package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

import java.util.List;

/**
 * The header of a UAF request or response. serverData and exts are carried from the request into
 * the response as the server sent them.
 */
public class OperationHeader {
    private Version upv;
    private Operation op;
    private String appID;
    private String serverData;
    private List<Extension> exts;

    public Version getUpv() {
        return upv;
    }

    public Operation getOp() {
        return op;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
