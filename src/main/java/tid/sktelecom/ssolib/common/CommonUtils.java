package tid.sktelecom.ssolib.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import com.skt.tid.utils.PKCEHelper;

import org.json.JSONObject;

import tid.sktelecom.ssolib.SSOInterface;
import tid.sktelecom.ssolib.db.DBHandler2;

/**
 * The device's and the apps' identities, and the text forms the SDK sends and reads.
 */
public class CommonUtils {

    /**
     * The id the SDK gives this device: made once when a request first needs it (create) and kept;
     * another SSO app can hand over its own (setDeviceId). Without create, "" until then.
     */
    public static String getDeviceId(Context context, boolean create) {
        DBHandler2 pref = new DBHandler2(context);
        String deviceId = pref.getString("PREF_DEVICE_ID", "");
        if (TextUtils.isEmpty(deviceId) && create) {
            deviceId = UUID.randomUUID().toString();
            pref.putString("PREF_DEVICE_ID", deviceId);
        }
        return deviceId;
    }

    public static void setDeviceId(Context context, String deviceId) {
        new DBHandler2(context).putString("PREF_DEVICE_ID", deviceId);
    }

    /**
     * Apps may no longer read the phone's IMEI, so none is sent.
     */
    public static String getImei(Context context) {
        return "";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    /**
     * The login id that this app last logged in, or null.
     */
    public static String getStoredLoginId(Context context) {
        return SSOInterface.getDBHandler(context).getCurrentLoginId();
    }

    /**
     * The id of the server's RSA key that the SDK holds.
     */
    public static String getRsaKey(Context context) {
        return new DBHandler2(context).getString("PREF_RSA_KID", "");
    }

    /**
     * The package of the app that runs as uid, or null.
     */
    public static String getCallerPackage(Context context, int uid) {
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        return packages == null || packages.length == 0 ? null : packages[0];
    }

    /**
     * The SHA-256 of the first certificate that signs the package, or null when it has none.
     */
    public static byte[] getFingerprint(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            Signature[] signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            if (signatures == null || signatures.length == 0) return null;
            return MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
        } catch (Exception e) {
            Logger.warn(e.toString());
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String[] packageNames) {
        if (packageNames == null) return false;
        for (String name : packageNames) {
            try {
                context.getPackageManager().getPackageInfo(name.trim(), 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return false;
    }

    public static String safeString(String value) {
        return value == null || "null".equals(value) ? "" : value.trim();
    }

    /**
     * A QR code as the server takes it: Base64 (URL-safe) of its text.
     */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * URL-safe Base64 of the SHA-256 of value, as the auth SDK hashes a PKCE verifier.
     */
    public static String encodeKid(String value) {
        return PKCEHelper.INSTANCE.getEncodeSha256(value);
    }

    public static byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A page's result comes URL-encoded.
     */
    public static String decodeResult(String value) {
        return Uri.decode(value);
    }

    /**
     * A shared token's optional fields come URL-encoded.
     */
    public static String decodeField(String value) {
        return value == null ? "" : Uri.decode(value);
    }

    /**
     * "a=1&b=2" as {"a":"1","b":"2"}, each value decoded.
     */
    public static String queryToJson(String query) {
        JSONObject json = new JSONObject();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            try {
                json.put(Uri.decode(kv[0]), kv.length > 1 ? Uri.decode(kv[1]) : "");
            } catch (Exception ignore) {
            }
        }
        return json.toString();
    }

    public static long parseDate(String format, String date) throws ParseException {
        return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
    }

    public static String formatTime(String format, long time) throws ParseException {
        return new SimpleDateFormat(format, Locale.US).format(new Date(time));
    }
}
