/*
 * Reads and writes the authenticator list, the device authentication-method entries and a
 * duplication flag from a map shared through BaseResponse. Getters wrap each raw list element
 * (expected to be a Map) in a nested AuthenticatorInfo or AMRInfo, and setters turn those wrappers
 * back into their maps and store the new list in the same shared map. Both nested classes are also
 * map-backed, so their get and set calls read and write the element's own map directly. A missing
 * or wrongly typed entry yields an empty list rather than null.
 */
package com.skplanet.fido.uaf.tidclient.data;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthenticatorResult extends BaseResponse {

    /**
     * Key names under which the lists and flag live in the shared map.
     */
    private final String authenticatorsKey = "authenticators";
    private final String deviceAmrsKey = "device_amrs";
    private final String fidoDuplicationKey = "enable_fido_duplication";


    public AuthenticatorResult() {
        super(null);
    }

    public AuthenticatorResult(final Map response) {
        super(response);
    }

    /**
     * The first test uses get, which turns the value into a string, so a key that is present but
     * holds null passes as the text "null" and is then rejected by the instanceof check.
     */
    public List<AuthenticatorInfo> getAuthenticators() {
        List<AuthenticatorInfo> authenticators = new ArrayList<AuthenticatorInfo>();
        if (!TextUtils.isEmpty(get(authenticatorsKey)) && (map.get(authenticatorsKey) instanceof List)) {
            List list = (List) map.get(authenticatorsKey);
            for (int i = 0; i < list.size(); i++) {
                // Each element is cast to Map, so any element of another type throws
                // ClassCastException; the wrapper shares the element's map rather than copying it.
                authenticators.add(new AuthenticatorInfo((Map) list.get(i)));
            }
            return authenticators;
        }

        return authenticators;
    }


    /**
     * Each wrapper's map is put into the new list by reference, so later set calls on those
     * wrappers still change what this object holds.
     */
    public void setAuthenticators(final List<AuthenticatorInfo> authenticators) {
        // A null list is ignored and leaves any earlier value in place; an empty list stores an
        // empty list.
        if (map != null && authenticators != null) {
            final List<Map> array = new ArrayList<Map>();
            for (int i = 0; i < authenticators.size(); i++) {
                array.add(authenticators.get(i).getMap());
            }
            map.put(authenticatorsKey, array);
        }
    }


    /**
     * Same shape as getAuthenticators: absent key or non-list value gives an empty list, and each
     * element must be a Map.
     */
    public List<AMRInfo> getDeviceAMRS() {
        List<AMRInfo> amrs = new ArrayList<AMRInfo>();
        if (!TextUtils.isEmpty(get(deviceAmrsKey)) && (map.get(deviceAmrsKey) instanceof List)) {
            List list = (List) map.get(deviceAmrsKey);
            for (int i = 0; i < list.size(); i++) {
                amrs.add(new AMRInfo((Map) list.get(i)));
            }
            return amrs;
        }
        return amrs;
    }


    public void setDeviceAMRS(final List<AMRInfo> amrs) {
        if (map != null && amrs != null) {
            final List<Map> array = new ArrayList<Map>();
            for (int i = 0; i < amrs.size(); i++) {
                array.add(amrs.get(i).getMap());
            }
            map.put(deviceAmrsKey, array);
        }
    }

    /**
     * Matching ignores case: a stored "TRUE" or Boolean true gives true, while a missing key or
     * any other text gives false.
     */
    public boolean isEnableFidoDuplication() {
        String value = get(fidoDuplicationKey);
        return value != null && TextUtils.equals(value.toLowerCase(), "true");
    }

    /**
     * One device authentication-method entry, backed by its own map from the device_amrs list.
     */
    public static class AMRInfo extends BaseResponse {
        public AMRInfo() {
            super(null);
        }

        public AMRInfo(final Map response) {
            super(response);
        }

        /**
         * The stored value goes through get, which makes it a string, and Gson parses that string
         * back as a string array; when the key is absent get returns null and Gson returns null
         * too.
         */
        public List<String> getServerAMRS() {
            final Type type = new TypeToken<List<String>>() {
            }.getType();
            final String str = get("serverAMRS");
            return gson.fromJson(str, type);
        }

        /**
         * Stores the list object itself; getServerAMRS later reads it back through its string
         * form.
         */
        public void setServerAMRS(final List<String> amrs) {
            set("serverAMRS", amrs);
        }

        public List<String> getAmrs() {
            final Type type = new TypeToken<List<String>>() {
            }.getType();
            final String str = get("amrs");
            return gson.fromJson(str, type);
        }

        public void setAmrs(final List<String> amrs) {
            set("amrs", amrs);
        }

        public String getProviderAppId() {
            return get("provider_app_id");
        }

        public String getOs() {
            return get("os");
        }


        public String getDeviceId() {
            return get("device_id");
        }


        public String getSub() {
            return get("sub");
        }


        public void setSub(String sub) {
            set("sub", sub);
        }

    }


    /**
     * One available authenticator entry, backed by its own map from the authenticators list.
     */
    public static class AuthenticatorInfo extends BaseResponse {
        public AuthenticatorInfo() {
            super(null);
        }

        public AuthenticatorInfo(final Map response) {
            super(response);
        }

        /**
         * get turns the stored value into a string, so both a stored Boolean true and the text
         * "true" read as true; anything else, including absence, is false.
         */
        public boolean isAppInstalled() {
            return TextUtils.equals(get("isAppInstalled"), "true");
        }


        /**
         * Stores a Boolean, which isAppInstalled later reads back through String.valueOf.
         */
        public void setAppInstalled(boolean installed) {
            set("isAppInstalled", installed);
        }


        public String getServiceName() {
            return get("service_name");
        }


        public String getContentProvider() {
            return get("content_provider");
        }


        public String getAppId() {
            return get("app_id");
        }

        public String getSDKVersion() {
            return get("sdk_version");
        }

        public void setSDKVersion(String version) {
            set("sdk_version", version);
        }


        public String getUri() {
            return get("uri");
        }

        public String getUriType() {
            return get("uri_type");
        }


        public String getApplicationType() {
            return get("application_type");
        }


        public String getVersion() {
            return get("version");
        }


        public String getIcon() {
            return get("icon");
        }

    }

}
