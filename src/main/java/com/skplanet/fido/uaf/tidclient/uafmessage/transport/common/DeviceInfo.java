/*
 * Builds a description of the running Android device and serializes it to JSON. The private
 * constructor fills manufacturer, model, OS name, OS release and SDK version from fixed values and
 * Build constants. The context constructor adds a device id, taken from the given id or, when that
 * is empty, from DeviceIdHelper. initialize asks AdIdHelper for an ad id and caches one instance
 * from its callback. Until that callback has run, getDeviceInfo() hands out fresh uncached
 * instances without a device id, and isUseAdid reports false.
 */
package com.skplanet.fido.uaf.tidclient.uafmessage.transport.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.skplanet.fido.uaf.tidclient.util.AdIdHelper;
import com.skplanet.fido.uaf.tidclient.util.DeviceIdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private String deviceID;
    /**
     * Shared cached instance. It is assigned only inside the initialize callback and stays null
     * until AdIdHelper invokes that callback.
     */
    private static DeviceInfo deviceInfo;
    private static boolean isSuccessAdid;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    private String appID;
    private String manufacturer;
    private String model;
    private String os;
    private String version; // os version
    private String sdk_version;

    /**
     * Leaves deviceID and appID null; only the context constructor and the setters assign them.
     */
    private DeviceInfo() {
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.os = "Android";
        this.version = Build.VERSION.RELEASE;
        this.sdk_version = "1.1.0";
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one triggers the
     * DeviceIdHelper fallback.
     */
    DeviceInfo(Context context, String deviceID) {
        this();
        // fall back to the locally generated device id when no advertising id is available
        if(TextUtils.isEmpty(deviceID)) {
            this.deviceID = DeviceIdHelper.getInstance(context).getDeviceId();
        } else {
            this.deviceID = deviceID;
        }
    }

    /**
     * Returns the cached instance once initialize's callback has run. Before that, each call
     * builds a new instance with a null device id, and that instance is not stored in the cache.
     */
    public static DeviceInfo getDeviceInfo() {
        if(deviceInfo != null) {
            return deviceInfo;
        }
        return new DeviceInfo();
    }

    /**
     * Always builds a new instance and never reads or writes the cache.
     */
    public static DeviceInfo getDeviceInfo(final Context context, String adid) {
        return new DeviceInfo(context, adid);
    }


    /**
     * The synchronized null check only decides whether a request is started. The cache is filled
     * later, when the callback fires, so calling this method does not by itself make
     * getDeviceInfo() return the cached object.
     */
    public static synchronized void initialize(final Context context) {
        if(deviceInfo == null) {
            AdIdHelper.getAdId(context, new AdIdHelper.AdIdCallback() {
                @Override
                public void onAdIdReceived(String id) {
                    deviceInfo = new DeviceInfo(context, id);
                }
            });
        }
    }

    public static boolean isUseAdid() {
        // True only when the cache is set and its device id is non-empty. The constructor
        // substitutes DeviceIdHelper's id for an empty ad id, so a true result does not show which
        // source supplied the id.
        if(deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getDeviceID())) {
            return true;
        }
        return false;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    public String getSdkVersion() {
        return sdk_version;
    }

    public void setSdkVersion(String sdk_version) {
        this.sdk_version = sdk_version;
    }
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceID='" + deviceID + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", os='" + os + '\'' +
                ", version='" + version + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                '}';
    }

    /**
     * Differs from toJson only in the device id key, which is "device_id" here. appID comes from
     * AdIdHelper.APP_ID, not from this instance's appID field. JSONObject.put with a null value
     * removes the key, so a null field is left out rather than written as null.
     */
    public String toOIDCJson() {
        JSONObject jsonDeviceInfo = new JSONObject();
        try {
            jsonDeviceInfo.put("device_id", getDeviceID());
            jsonDeviceInfo.put("manufacturer", getManufacturer());
            jsonDeviceInfo.put("model", getModel());
            jsonDeviceInfo.put("os", getOs());
            jsonDeviceInfo.put("version", getVersion());
            jsonDeviceInfo.put("sdk_version", getSdkVersion());
            jsonDeviceInfo.put("appID", AdIdHelper.APP_ID);
        } catch (JSONException e) {
            // Callers receive null rather than an exception when serialization fails, so they must
            // check for null.
            return null;
        }
        return jsonDeviceInfo.toString();
    }

    /**
     * Uses the key "deviceId"; the other keys and their values match toOIDCJson.
     */
    public String toJson() {
        JSONObject jsonDeviceInfo = new JSONObject();
        try {
            jsonDeviceInfo.put("deviceId", getDeviceID());
            jsonDeviceInfo.put("manufacturer", getManufacturer());
            jsonDeviceInfo.put("model", getModel());
            jsonDeviceInfo.put("os", getOs());
            jsonDeviceInfo.put("version", getVersion());
            jsonDeviceInfo.put("sdk_version", getSdkVersion());
            jsonDeviceInfo.put("appID", AdIdHelper.APP_ID);
        } catch (JSONException e) {
            return null;
        }
        return jsonDeviceInfo.toString();
    }

}
