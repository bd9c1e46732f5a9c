/*
 * Holds an ASM request in the shape Gson maps to and from JSON, with each field bound to a fixed
 * key and the args payload typed by T. Apart from the getters and the single aaid setter, the only
 * logic is isValid. It accepts any request whose requestType is set, whatever the other fields
 * hold.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.operation;

import com.google.gson.annotations.SerializedName;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Extension;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.Request;

public class ASMRequest<T> {

    @SerializedName("requestType")    private Request requestType;
    @SerializedName("asmVersion")         private Version asmVersion;
    @SerializedName("authenticatorIndex") private Integer authenticatorIndex;
    @SerializedName("aaid")               private String aaid;
    /**
     * T is erased at runtime, so Gson can build args as a concrete type only when the caller
     * deserializes with a TypeToken that names T.
     */
    @SerializedName("args")           private T args;
    @SerializedName("exts")
    private Extension[] exts;


    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public Request getRequestType() {
        return requestType;
    }
    public Version getAsmVersion() {
        return asmVersion;
    }
    public Integer getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public T getArgs() {
        return args;
    }

    public Extension[] getExts() {
        return exts;
    }

    public boolean isValid(){
        if(this.requestType == null)
            return false;

        return true;

    }
}
