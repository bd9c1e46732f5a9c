package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm;

import android.content.Context;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.data.FidoKeyInfo;

import java.util.List;

/**
 * The keys that the ASM holds, by authenticator.
 */
public class AsmAuthenticatorManager {
    private final FidoDbHelper db;

    public AsmAuthenticatorManager(Context context) {
        db = new FidoDbHelper(context);
    }

    public List<FidoKeyInfo> getKeyInfos() {
        return db.getKeys(null);
    }

    /**
     * A key of the authenticator with this index, or null when it holds none.
     */
    public FidoKeyInfo getAuthenticator(int authenticatorIndex) {
        List<FidoKeyInfo> keys = db.getKeys("authenticator_index = ?", String.valueOf(authenticatorIndex));
        return keys.isEmpty() ? null : keys.get(0);
    }

    public void removeAuthenticator(String aaid) {
        db.removeKeys("aaid = ?", aaid);
    }
}
