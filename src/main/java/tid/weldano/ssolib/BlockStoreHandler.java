/*
 * Keeps a device restore record in the Block Store as a JSON object whose "tidSDKData" entry holds
 * the device id, unified device id and access token of the current login. saveToBlockStore first
 * reads the stored bytes and merges the new entry into any existing JSON object, so other
 * top-level keys survive. restoreData reads the bytes and strips that entry, or blanks the store
 * when the content is not an object. update chooses between the two, storeData performs every
 * write, and handleError turns failures into a JSON report enriched with device details.
 */
package tid.weldano.ssolib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.auth.blockstore.Blockstore;
import com.google.android.gms.auth.blockstore.StoreBytesData;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

import java.nio.charset.Charset;

import org.json.JSONObject;
import org.json.JSONTokener;

import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.SSOInterface;
import tid.sktelecom.ssolib.SSOResult;
import tid.sktelecom.ssolib.db.DBHandler;

public class BlockStoreHandler {

    /*
     * Field names are serialized by Gson and make up the JSON format kept in the block store.
     */
    public static class BlockStoreData {
        /**
         * The single nested entry; Gson writes it under the key "tidSDKData", which the merge and
         * removal code looks up by that literal name, so renaming this field breaks both paths.
         */
        private TidSDKData tidSDKData;

        public BlockStoreData(String deviceId, String unifiedDeviceId, String accessToken) {
            tidSDKData = new TidSDKData(deviceId, unifiedDeviceId, accessToken);
        }

        public String toJson() {
            return new Gson().toJson(this);
        }

        public static class TidSDKData {
            private String sdk_restore_device_id;
            private String sdk_restore_unified_device_id;
            private String sdk_restore_token;
            private String versionRelease;
            private String versionSDK;
            private String manufacturer;
            private String model;
            private String buildNumber;
            private String errorString;
            private String storeVersion;
            private String serviceVersion;

            public TidSDKData(String deviceId, String unifiedDeviceId, String accessToken) {
                this.sdk_restore_device_id = deviceId;
                this.sdk_restore_unified_device_id = unifiedDeviceId;
                this.sdk_restore_token = accessToken;
            }

            /**
             * SDK_INT becomes text by concatenation, e.g. 33 becomes "33". If the first package
             * lookup throws NameNotFoundException, both version fields stay null; if only the
             * second throws, only serviceVersion stays null.
             */
            public void populateDeviceInfo(Context context) {
                this.versionRelease = Build.VERSION.RELEASE;
                this.versionSDK = "" + Build.VERSION.SDK_INT;
                this.manufacturer = Build.MANUFACTURER;
                this.model = Build.MODEL;
                this.buildNumber = Build.DISPLAY;

                try {
                    this.storeVersion = context.getPackageManager().getPackageInfo("com.android.vending", 0).versionName;
                    this.serviceVersion = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
                } catch (PackageManager.NameNotFoundException ignore) {}
            }

            public void setErrorString(String errorString) {
                this.errorString = errorString;
            }

            public String getDeviceId() {
                return sdk_restore_device_id;
            }

            public String getUnifiedDeviceId() {
                return sdk_restore_unified_device_id;
            }

            public String getToken() {
                return sdk_restore_token;
            }

            public String toJson() {
                return new Gson().toJson(this);
            }

            @Override
            public String toString() {
                // Lists only the three restore fields, leaving out device details and the error
                // string.
                return new StringBuffer()
                        .append("sdk_restore_device_id:" + sdk_restore_device_id + ",")
                        .append("sdk_restore_unified_device_id:" + sdk_restore_unified_device_id + ",")
                        .append("sdk_restore_token:" + sdk_restore_token)
                        .toString();
            }
        }
    }

    /**
     * Returns without touching the store when the token looked up for loginId, the device id or
     * unifiedDeviceId is null or empty; otherwise the write happens later, inside the success
     * listener of the read.
     */
    public static void saveToBlockStore(final Context context, final String unifiedDeviceId, final String loginId) {
        String accessToken = SSOInterface.getDBHandler(context).getAccessToken(loginId);
        String deviceId = CommonUtils.getDeviceId(context, false);

        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(unifiedDeviceId)) {
            return;
        }

        final BlockStoreData blockStoreData = new BlockStoreData(deviceId, unifiedDeviceId, accessToken);
        Blockstore.getClient(context).retrieveBytes().addOnSuccessListener(new OnSuccessListener<byte[]>() {
            public void handleResult(byte[] bytes) {
                // An empty store yields zero bytes and so an empty string, which takes the first
                // branch and writes a fresh document.
                String blockStoreDataStr = new String(bytes, Charset.forName("UTF8"));
                try {
                    if (TextUtils.isEmpty(blockStoreDataStr)) {
                        storeData(context, blockStoreData.toJson());
                    } else if (isJsonObject(blockStoreDataStr)) {
                        Object jsonObject = new JSONTokener(blockStoreDataStr).nextValue();
                        // Any existing "tidSDKData" entry is replaced by a nested object; other
                        // top-level keys are kept.
                        if (jsonObject instanceof JSONObject) {
                            ((JSONObject) jsonObject).remove("tidSDKData");
                            ((JSONObject) jsonObject).put("tidSDKData", new JSONObject(blockStoreData.tidSDKData.toJson()));
                            storeData(context, jsonObject.toString());
                        } else {
                            // Content that is not a JSON object is overwritten by a fresh document
                            // holding only the new entry, dropping whatever was there.
                            storeData(context, blockStoreData.toJson());
                        }
                    } else {
                        storeData(context, blockStoreData.toJson());
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    // The whole retrieved string is passed on, so the report describes what was
                    // found in the store rather than what was about to be written.
                    handleError(context, new ErrorHandler.MuteErrorResult(SSOResult.COMMON_ERROR_BLOCK_PUT), e, blockStoreDataStr);
                }
            }

            @Override
            public void onSuccess(byte[] bytes) {
                handleResult(bytes);
            }
        });
    }

    /**
     * Brings the restore data in line with the logins kept: the current login's access token, with
     * the device's ids, or, without one, no entry.
     */
    public static void update(Context context) {
        DBHandler db = SSOInterface.getDBHandler(context);
        String loginId = db.getCurrentLoginId();
        // With no current login, or an empty token for it, restoreData removes the entry. When the
        // database's unified device id is empty, saveToBlockStore returns early and any earlier
        // entry is left as it was.
        if (loginId != null && !TextUtils.isEmpty(db.getAccessToken(loginId))) {
            saveToBlockStore(context, db.getUnifiedDeviceId(), loginId);
        } else {
            restoreData(context);
        }
    }

    /**
     * Encodes the string as UTF-8 and replaces whatever the store held. An empty string stores
     * zero bytes, which both read paths treat as no data. The catch only sees exceptions thrown
     * while building or submitting the request; a task that fails later is not observed, because
     * only a success listener is attached.
     */
    static void storeData(final Context context, final String blockStoreData) {
        try {
            Blockstore.getClient(context).storeBytes(new StoreBytesData.Builder().setBytes(blockStoreData.getBytes(Charset.forName("UTF8"))).build()).addOnSuccessListener(new OnSuccessListener() {
                public void handleStored(Integer bytesStored) {
                    Logger.debug("BlockStore stored: " + bytesStored + " bytes");
                }

                @Override
                public void onSuccess(Object o) {
                    // The listener is raw, so the result arrives as Object and is cast back to
                    // Integer, the byte count.
                    handleStored((Integer) o);
                }
            });
        }
        catch (Exception e) {
            handleError(context, new ErrorHandler.MuteErrorResult(SSOResult.COMMON_ERROR_BLOCK_PUT), e, blockStoreData);
        }
    }

    /**
     * Removes only the "tidSDKData" key and writes the rest back, e.g. {"tidSDKData":{...},"x":1}
     * becomes {"x":1}, and a document holding just that key becomes "{}". Empty content returns
     * without writing.
     */
    public static void restoreData(final Context context) {
        Blockstore.getClient(context).retrieveBytes().addOnSuccessListener(new OnSuccessListener<byte[]>() {
            public void handleResult(byte[] bytes) {
                String blockStoreDataStr = new String(bytes, Charset.forName("UTF8"));
                if (TextUtils.isEmpty(blockStoreDataStr)) {
                    return;
                }

                try {
                    if (isJsonObject(blockStoreDataStr)) {
                        Object jsonObject = new JSONTokener(blockStoreDataStr).nextValue();
                        if (jsonObject instanceof JSONObject) {
                            ((JSONObject) jsonObject).remove("tidSDKData");
                            storeData(context, jsonObject.toString());
                        } else {
                            storeData(context, "");
                        }
                    } else {
                        // Anything that does not look like an object is cleared by storing an
                        // empty string.
                        storeData(context, "");
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    handleError(context, new ErrorHandler.MuteErrorResult(SSOResult.COMMON_ERROR_BLOCK_PUT), e, blockStoreDataStr);
                }
            }

            @Override
            public void onSuccess(byte[] bytes) {
                handleResult(bytes);
            }
        });
    }

    /**
     * Checks only the first and last non-blank characters: "{not json}" passes and is left for
     * JSONTokener to reject, while "[1]" fails.
     */
    private static boolean isJsonObject(String str) {
        return str.trim().startsWith("{") && str.trim().endsWith("}");
    }

    /**
     * Builds the report payload from the failing string. Empty input gives an all-null record.
     * Otherwise Gson maps the string as a bare TidSDKData, so for the usual wrapped document the
     * top-level keys match none of its fields and the restore fields stay null. When Gson throws
     * on malformed text, the raw string is kept in errorString instead. Device details are added
     * before the JSON goes to the mute reporter.
     */
    public static void handleError(Context context, ErrorHandler.MuteErrorResult muteErrorResult, Throwable e, String blockStoreDataStr) {
        BlockStoreData.TidSDKData tidSDKData = null;

        if (TextUtils.isEmpty(blockStoreDataStr)) {
            tidSDKData = new BlockStoreData.TidSDKData(null, null, null);
        } else {
            try {
                tidSDKData = new Gson().fromJson(blockStoreDataStr, BlockStoreData.TidSDKData.class);
            } catch (Exception ex) {
                Logger.error(ex.getMessage());
                tidSDKData = new BlockStoreData.TidSDKData(null, null, null);
                tidSDKData.setErrorString(blockStoreDataStr);
            }
        }

        if (tidSDKData != null) {
            tidSDKData.populateDeviceInfo(context);
            muteErrorResult.report(context, e, tidSDKData.toJson());
        }
    }
}
