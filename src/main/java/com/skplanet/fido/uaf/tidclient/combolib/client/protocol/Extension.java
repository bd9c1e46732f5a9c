package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants;

import java.io.UnsupportedEncodingException;

/**
 * Model class for Extension
 *
 */
public class Extension {

    @SerializedName("id")
    private String id;

    @SerializedName("data")
    private String data;

    @SerializedName("fail_if_unknown")
    private boolean fail_if_unknown;

    public String getData() {
        return data;
    }

    /**
     * sets the <code>String</code> value.
     * Data is Base64 encoded value
     *
     * @param data - the value to be set in the Extension.
     */
    public void setData(String data) {
        // Stores the Base64url form (no padding, no line break), not the input: setData("hi")
        // stores "aGk", and getData returns that encoded text. A null argument throws before
        // anything is stored.
        byte [] bytesEncoded = null;
        try {
            bytesEncoded = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.data = Base64.encodeToString(bytesEncoded, CommonConstants.BASE64_FLAG);
    }

    public boolean isFail_if_unknown() {
        return fail_if_unknown;
    }

    public void setFail_if_unknown(boolean fail_if_unknown) {
        this.fail_if_unknown = fail_if_unknown;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
