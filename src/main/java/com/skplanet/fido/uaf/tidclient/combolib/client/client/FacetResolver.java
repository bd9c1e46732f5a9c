package com.skplanet.fido.uaf.tidclient.combolib.client.client;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import com.skplanet.fido.uaf.tidclient.combolib.client.client.http.ResponseCallback;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.TrustedFacets;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.TrustedFacetsList;
import com.skplanet.fido.uaf.tidclient.network.ResultCallback;
import com.skplanet.fido.uaf.tidclient.network.ServerConnection;
import com.skplanet.fido.uaf.tidclient.network.data.RpNetworkError;
import com.skplanet.fido.uaf.tidclient.network.data.RpNetworkResponse;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * The caller's facet and the request's AppID: an AppID that is an https URL names the list of
 * facets it trusts, fetched from that URL; any other AppID must be the caller's facet itself.
 */
public class FacetResolver {

    /**
     * The AppID of a request: its header's, or the caller's facet when the header gives none.
     */
    public static String getAppId(Activity activity, String appId) {
        return appId == null || appId.isEmpty() ? getFacetId(activity) : appId;
    }

    /**
     * The calling app's facet, "android:apk-key-hash:" and base64 of the SHA-1 of its signing
     * certificate; null when the caller is unknown.
     */
    public static String getFacetId(Activity activity) {
        try {
            byte[] cert = activity.getPackageManager().getPackageInfo(activity.getCallingPackage(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            byte[] hash = MessageDigest.getInstance("SHA1").digest(cert);
            return "android:apk-key-hash:" + Base64.encodeToString(hash, Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isValidAppId(String appId) {
        return appId != null && appId.startsWith("https://");
    }

    /**
     * A facet needs no list when it is the AppID, or a web origin of the AppID's host.
     */
    public static boolean matchesFacetId(String appId, String facetId) {
        if (facetId == null) return false;
        if (facetId.equals(appId)) return true;
        Uri app = Uri.parse(appId);
        Uri facet = Uri.parse(facetId);
        return "https".equals(facet.getScheme()) && facet.getHost() != null && facet.getHost().equals(app.getHost());
    }

    /**
     * Fetches the AppID's trusted facets through the library's ServerConnection and answers on
     * the main thread.
     */
    public static void requestTrustedFacets(String appId, final ResponseCallback callback) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/fido.trusted-apps+json");
        ServerConnection.getInstance().get(appId, headers, null, new ResultCallback() {
            @Override
            public void onResponse(RpNetworkResponse response) {
                callback.onSuccess(response.code, response.headers, bytes(response.response));
            }

            @Override
            public void onFailure(RpNetworkError error) {
                // ServerConnection gives a code outside HTTP's statuses where no response came.
                int status = error.getErrorCode();
                if (status < 100 || status > 599) callback.onError(new IOException(error.getErrorDetail()));
                else callback.onFailure(status, null, bytes(error.getErrorBody()));
            }
        });
    }

    private static byte[] bytes(String text) {
        return text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * The facet is trusted when the list for protocol version 1.0 names it.
     */
    public static boolean isTrustedFacet(String appId, String facetId, TrustedFacetsList trustedFacetsList) {
        if (facetId == null || trustedFacetsList == null || trustedFacetsList.getTrustedFacets() == null) return false;
        for (TrustedFacets trustedFacets : trustedFacetsList.getTrustedFacets()) {
            if (trustedFacets.getVersion() != null && trustedFacets.getVersion().getMajor() == 1
                    && trustedFacets.getVersion().getMinor() == 0 && trustedFacets.getIds() != null
                    && trustedFacets.getIds().contains(facetId)) {
                return true;
            }
        }
        return false;
    }
}
