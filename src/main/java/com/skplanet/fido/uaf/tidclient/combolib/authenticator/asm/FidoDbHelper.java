/*
 * Keeps one row per registered key in an SQLite table. addKey writes a row, getKeys reads rows
 * through a WHERE clause with bound arguments, and removeKeys deletes them. The clause and its "?"
 * values are passed straight to SQLite, so each caller supplies column names that match the schema
 * created in onCreate.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.data.FidoKeyInfo;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.data.KeyInfo;
import com.skplanet.fido.uaf.tidclient.combolib.codec.StringCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The ASM's database of registered keys (KeyInfo), one row a key.
 */
public class FidoDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "fido_keys";

    public FidoDbHelper(Context context) {
        // The database is named fido_asm.db and is at schema version 1.
        super(context, "fido_asm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so adding the same key twice leaves two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (aaid TEXT, authenticator_index INTEGER, app_id TEXT, caller_id TEXT,"
                + " key_id TEXT, key_handle TEXT, user_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addKey(String aaid, int authenticatorIndex, String appId, String callerId, String keyId, String keyHandle, String userName) {
        ContentValues values = new ContentValues();
        values.put("aaid", aaid);
        values.put("authenticator_index", authenticatorIndex);
        values.put("app_id", appId);
        values.put("caller_id", callerId);
        values.put("key_id", keyId);
        values.put("key_handle", keyHandle);
        // The username is stored StringCodec-encoded, and KeyInfo.read returns it in that stored
        // form.
        values.put("user_name", StringCodec.encode(userName));
        getWritableDatabase().insert(TABLE, null, values);
    }

    public List<KeyInfo> getKeyInfoList() {
        // Returns all rows as a List of KeyInfo.
        return new ArrayList<KeyInfo>(getKeys(null));
    }

    /**
     * The keys that the WHERE clause selects (its values as parameters), or all of them.
     */
    public List<FidoKeyInfo> getKeys(String where, String... args) {
        List<FidoKeyInfo> keys = new ArrayList<FidoKeyInfo>();
        // A null where clause returns every row. The args bind to the "?" marks in order.
        Cursor cursor = getReadableDatabase().query(TABLE, null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                FidoKeyInfo key = new FidoKeyInfo();
                key.read(cursor);
                keys.add(key);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return keys;
    }

    public void removeKeys(String where, String... args) {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE, where, args);
    }
}
