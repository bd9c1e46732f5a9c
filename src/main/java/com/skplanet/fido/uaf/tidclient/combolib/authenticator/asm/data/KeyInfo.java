package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.data;

import android.database.Cursor;

/**
 * A key that the ASM registered: its authenticator (AAID and index), the AppID and caller it
 * belongs to, its KeyID and key handle (base64url), and its user's name, StringCodec-encoded.
 */
public class KeyInfo {
    private String aaid;
    private int authenticatorIndex;
    private String appId;
    private String keyId;
    private String keyHandle;
    private String userName;

    /**
     * Takes the values of the FidoDbHelper row that the cursor is on.
     */
    public void read(Cursor cursor) {
        aaid = cursor.getString(cursor.getColumnIndexOrThrow("aaid"));
        authenticatorIndex = cursor.getInt(cursor.getColumnIndexOrThrow("authenticator_index"));
        appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
        keyId = cursor.getString(cursor.getColumnIndexOrThrow("key_id"));
        keyHandle = cursor.getString(cursor.getColumnIndexOrThrow("key_handle"));
        userName = cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
    }

    public String getAaid() {
        return aaid;
    }

    public int getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public String getAppId() {
        return appId;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKeyHandle() {
        return keyHandle;
    }

    public String getUserName() {
        return userName;
    }
}
