package com.skplanet.fido.uaf.tidclient.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading the server's JSON with org.json: a missing or wrong value gives "", an empty array or 0.
 */
public class JsonUtil {

    public static String getString(JSONObject object, String key) {
        return object.optString(key, "");
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static int getIntValue(String json, String key) {
        try {
            return new JSONObject(json).optInt(key, 0);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Whether text is a JSON object.
     */
    public static boolean isValidJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Whether text is a JSON object or array.
     */
    public static boolean isJson(String text) {
        if (isValidJson(text)) return true;
        try {
            new JSONArray(text);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }
}
