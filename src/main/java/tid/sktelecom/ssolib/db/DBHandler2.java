package tid.sktelecom.ssolib.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings (the server's RSA key, the visible type, first-run flags, ...), one value a key.
 */
public class DBHandler2 {

    private final SharedPreferences prefs;

    public DBHandler2(Context context) {
        prefs = context.getSharedPreferences("ssolib_pref", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        if (value == null) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().putString(key, value).commit();
        }
    }
}
