/*
 * Keeps the SSO state in one SQLite file with four tables. SSO tokens are keyed by login id plus a
 * local flag, so one id can hold a shared token and a local auto login token side by side. Access
 * tokens are keyed by login id with their save time, and there is a package list and a caller
 * list. Shared tokens move between apps as the ':' records that record builds and putRecord reads
 * back, joined by '|' for a whole list. The newest login is picked across both token tables by
 * creation time.
 */
package tid.sktelecom.ssolib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import tid.sktelecom.ssolib.common.CommonUtils;
import tid.weldano.ssolib.model.SSOToken;

/**
 * The SSO logins this device keeps: the SSO tokens by login id (those of a local auto login apart,
 * which are not shared with other apps), the access tokens, the packages that share logins and the
 * apps that asked for them. A token is shared as one record, its fields joined by ':' in this order:
 * login id, session id, token, real-name flag, creation time in ms, MDN id, e-mail and MDN flags.
 */
public class DBHandler extends SQLiteOpenHelper {

    /**
     * tokens reads the columns into the array it hands to SSOToken in this order; changing the
     * order changes which value lands in which slot.
     */
    private static final String TOKEN_COLUMNS = "login_id, session_id, token, real_yn, local_yn, mdn_id, email_verified_yn, mdn_verified_yn, create_date";

    private final Context context;

    public DBHandler(Context context) {
        super(context, "ssolib.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // local is the integer half of the key (1 for a local auto login), and local_yn mirrors it
        // as Y or N. create_date is text, so queries cast it to sort it as a number.
        db.execSQL("CREATE TABLE sso_token (login_id TEXT, local INTEGER, session_id TEXT, token TEXT, real_yn TEXT, local_yn TEXT, "
                + "mdn_id TEXT, email_verified_yn TEXT, mdn_verified_yn TEXT, create_date TEXT, PRIMARY KEY (login_id, local))");
        // This create_date holds milliseconds as an integer, set on each save.
        db.execSQL("CREATE TABLE access_token (login_id TEXT PRIMARY KEY, token TEXT, create_date INTEGER)");
        db.execSQL("CREATE TABLE package (name TEXT, version TEXT)");
        db.execSQL("CREATE TABLE caller (package TEXT PRIMARY KEY, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        getWritableDatabase();
    }

    /**
     * 0 when the store opens, -2 when it can't.
     */
    public int changeKey() {
        try {
            open();
            return 0;
        } catch (Exception e) {
            return -2;
        }
    }

    public boolean saveToken(String loginId, String sessionId, String token, String realYN, long createDate,
            boolean isLocalAutoLogin, String mdnId, String emailVerifiedYn, String mdnVerifiedYn) {
        ContentValues values = new ContentValues();
        values.put("login_id", loginId);
        values.put("local", isLocalAutoLogin ? 1 : 0);
        values.put("session_id", sessionId);
        values.put("token", token);
        values.put("real_yn", realYN);
        values.put("local_yn", isLocalAutoLogin ? "Y" : "N");
        values.put("mdn_id", mdnId);
        values.put("email_verified_yn", emailVerifiedYn);
        values.put("mdn_verified_yn", mdnVerifiedYn);
        values.put("create_date", String.valueOf(createDate));
        // CONFLICT_REPLACE on the (login_id, local) key makes a save overwrite the token of the
        // same id and kind. insert gives -1 on failure, hence false.
        return getWritableDatabase().insertWithOnConflict("sso_token", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public SSOToken getSSOToken(String loginId, boolean isLocalAutoLogin) {
        List<SSOToken> tokens = tokens("login_id = ? AND local = ?", loginId, isLocalAutoLogin ? "1" : "0");
        return tokens.isEmpty() ? null : tokens.get(0);
    }

    public boolean deleteToken(String loginId, boolean isLocalAutoLogin) {
        return getWritableDatabase().delete("sso_token", "login_id = ? AND local = ?",
                new String[]{loginId, isLocalAutoLogin ? "1" : "0"}) > 0;
    }

    /**
     * The shared tokens, newest first.
     */
    public ArrayList<SSOToken> getTokenList() {
        return tokens("local = 0");
    }

    /**
     * The tokens of local auto logins, newest first.
     */
    public ArrayList<SSOToken> getExtraTokenList() {
        return tokens("local = 1");
    }

    public int getTokenCount() {
        return getTokenList().size();
    }

    public List<String> getLoginIdList() {
        List<String> ids = new ArrayList<>();
        for (SSOToken token : getTokenList()) {
            ids.add(token.getLoginID());
        }
        return ids;
    }

    /**
     * The login id of the newest login, or null.
     */
    public String getCurrentLoginId() {
        ArrayList<SSOToken> tokens = getTokenList();
        // newest starts at -1 and the test is strict, so a token whose create date does not parse
        // (also -1) is never chosen.
        tokens.addAll(getExtraTokenList());
        String loginId = null;
        long newest = -1;
        for (SSOToken token : tokens) {
            if (parseLong(token.getCreateDate()) > newest) {
                newest = parseLong(token.getCreateDate());
                loginId = token.getLoginID();
            }
        }
        // An access token saved later than every SSO token wins, since both tables hold
        // milliseconds. For example, an SSO token from 1000 and an access token from 2000 give the
        // access token's login id.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT login_id, create_date FROM access_token", null);
        while (cursor.moveToNext()) {
            if (cursor.getLong(1) > newest) {
                newest = cursor.getLong(1);
                loginId = cursor.getString(0);
            }
        }
        cursor.close();
        return loginId;
    }

    /**
     * The shared tokens as records joined by '|', or "" when there are none.
     */
    public String getAllTokenInfo() {
        StringBuilder sb = new StringBuilder();
        for (SSOToken token : getTokenList()) {
            // The separator goes before each record but the first, so a single token gives one
            // record with no '|'.
            if (sb.length() > 0) sb.append("|");
            sb.append(record(token));
        }
        return sb.toString();
    }

    public String getTokenInfo(String loginId) {
        SSOToken token = getSSOToken(loginId, false);
        // Only the shared token (local = 0) is given, never a local auto login one.
        return token == null ? null : record(token);
    }

    /**
     * Stores the records given; gives how many were stored.
     */
    public int putTokenInfos(String[] records) {
        int count = 0;
        if (records != null) {
            for (String record : records) {
                // Null entries and records that fail to parse or store are skipped, and the rest
                // are still stored.
                if (record != null && putRecord(record)) count++;
            }
        }
        return count;
    }

    /**
     * The shared tokens become the records given (the result of a sync).
     */
    public void saveTokens(String[] records) {
        // Only shared rows are cleared first, so local auto login tokens survive a sync; a null or
        // empty array leaves no shared tokens.
        getWritableDatabase().delete("sso_token", "local = 0", null);
        putTokenInfos(records);
    }

    public void saveAccessToken(String loginId, String accessToken) {
        ContentValues values = new ContentValues();
        values.put("login_id", loginId);
        values.put("token", accessToken);
        // getCurrentLoginId compares this save time, so saving an access token makes its login id
        // the newest unless a later SSO token exists.
        values.put("create_date", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("access_token", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getAccessToken(String loginId) {
        // String.valueOf turns a null login id into the text "null" rather than a null bind
        // argument.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT token FROM access_token WHERE login_id = ?", new String[]{String.valueOf(loginId)});
        String token = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return token;
    }

    public void deleteAccessTokenById(String loginId) {
        getWritableDatabase().delete("access_token", "login_id = ?", new String[]{String.valueOf(loginId)});
    }

    public void setPackageNames(String version, String[] packageNames) {
        SQLiteDatabase db = getWritableDatabase();
        // The whole list is replaced and every row gets the same version. packageNames must not be
        // null, and names are stored trimmed.
        db.delete("package", null, null);
        for (String name : packageNames) {
            ContentValues values = new ContentValues();
            values.put("name", name.trim());
            values.put("version", version);
            db.insert("package", null, values);
        }
    }

    public String[] getPackageNames() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM package", null);
        // The array is sized from the row count, so an empty table gives an empty array, not null.
        String[] names = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            names[i] = cursor.getString(0);
        }
        cursor.close();
        return names;
    }

    public boolean updateCallerInfo(String packageName, String date) {
        ContentValues values = new ContentValues();
        values.put("package", packageName);
        values.put("date", date);
        return getWritableDatabase().insertWithOnConflict("caller", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public String getUnifiedDeviceId() {
        return new DBHandler2(context).getString("PREF_UNIFIED_DEVICE_ID", null);
    }

    public void setUnifiedDeviceId(String unifiedDeviceId) {
        new DBHandler2(context).putString("PREF_UNIFIED_DEVICE_ID", unifiedDeviceId);
    }

    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * A third-party app's request is over; nothing is kept for it.
     */
    public void setFinished(boolean finished) {
        new DBHandler2(context).putString("PREF_REQUEST_RUNNING", finished ? null : "N");
    }

    /**
     * A record of 5 fields (an older app's) stores empty MDN and flags.
     */
    private boolean putRecord(String record) {
        // The -1 limit keeps trailing empty fields, so "id:s:t:Y:1000:::" still splits into 8
        // fields.
        String[] f = record.split(":", -1);
        if (f.length != 5 && f.length != 8) return false;
        try {
            // Records always land as shared tokens (local false). A creation time that is not a
            // number makes the record count as not stored.
            return saveToken(f[0], f[1], f[2], f[3], Long.parseLong(f[4].trim()), false,
                    f.length == 8 ? f[5] : "", f.length == 8 ? f[6] : "", f.length == 8 ? f[7] : "");
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String record(SSOToken t) {
        // safeString turns null or "null" into "" for the last three fields only. The first five
        // are joined as they are, so a value holding ':' would split into extra fields when read
        // back.
        return t.getLoginID() + ":" + t.getSessionID() + ":" + t.getSSOToken() + ":" + t.getRealYN() + ":" + t.getCreateDate()
                + ":" + CommonUtils.safeString(t.getSsoMdnId()) + ":" + CommonUtils.safeString(t.getEmailVerifiedYn()) + ":" + CommonUtils.safeString(t.getMdnVerifiedYn());
    }

    private ArrayList<SSOToken> tokens(String where, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + TOKEN_COLUMNS + " FROM sso_token WHERE " + where
                + " ORDER BY CAST(create_date AS INTEGER) DESC", args);
        ArrayList<SSOToken> tokens = new ArrayList<>();
        while (cursor.moveToNext()) {
            String[] values = new String[9];
            for (int i = 0; i < 9; i++) values[i] = cursor.getString(i);
            tokens.add(new SSOToken(values));
        }
        cursor.close();
        return tokens;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            // -1 ranks below any real millisecond time, so a token with an unparsable date never
            // counts as newest.
            return -1;
        }
    }
}
