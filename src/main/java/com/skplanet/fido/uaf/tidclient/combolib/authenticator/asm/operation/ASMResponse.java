/*
 * Carries an ASM response: a status code, a payload of type T and optional extensions, each keyed
 * by the JSON name Gson uses. Fields are filled only through setters, and Gson reads them directly
 * when serializing.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.operation;

import com.google.gson.annotations.SerializedName;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Extension;

public class ASMResponse<T> {

    /**
     * Stays 0 if setStatusCode is never called.
     */
    @SerializedName("statusCode") private int statusCode;
    @SerializedName("responseData") private T responseData;
    @SerializedName("exts")
    private Extension[] exts;


    public ASMResponse() {

    }

    public void setStatusCode(int status) {
        statusCode = status;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }

}
