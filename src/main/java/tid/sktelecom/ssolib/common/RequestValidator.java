package tid.sktelecom.ssolib.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import tid.sktelecom.ssolib.SSOInterface;
import tid.sktelecom.ssolib.db.DBHandler;
import tid.sktelecom.ssolib.model.SSORequest;

/**
 * What a request must carry. An app logs in with access tokens (the unified login) once it holds
 * one for its current login, else with SSO tokens. Service types and the API codes of the plain
 * API calls (2002 app list, 2003 keys, 2004 validation, 2005 logout) decide the fields.
 */
public class RequestValidator {

    private static final List<String> SERVICE_TYPES = Arrays.asList("10", "11", "12", "13", "1B", "1F", "20", "21", "22",
            "23", "24", "26", "2A", "30", "31", "35", "40", "55", "56", "59", "70", "80", "81", "82", "85", "87", "90", "92", "93");
    private static final List<String> SSO_TOKEN_TYPES = Arrays.asList("11", "12", "13", "1B", "21", "24", "26", "2A", "31",
            "40", "55", "56", "59", "70", "81", "82");
    private static final List<String> TOKEN_REQUIRED_TYPES = Arrays.asList("11", "12", "13", "1B", "31", "81", "82");
    private static final List<String> ACCESS_TOKEN_TYPES = Arrays.asList("12", "1B", "21", "24", "26", "2A", "40", "55",
            "56", "59", "70", "87");
    private static final List<String> LOGIN_ID_TYPES = Arrays.asList("10", "11", "12", "1B", "21", "24", "26", "2A", "30",
            "31", "40", "55", "56", "59", "70", "80", "81", "82");
    private static final List<String> LINK_CHANNEL_TYPES = Arrays.asList("80", "81", "82", "85", "87");

    /**
     * Makes sure the device has its id before a web view login sends it.
     */
    public static void prepare(Context context) {
        CommonUtils.getDeviceId(context, true);
    }

    public static boolean usesAccessToken(Context context) {
        DBHandler db = SSOInterface.getDBHandler(context);
        String loginId = db.getCurrentLoginId();
        return loginId != null && !TextUtils.isEmpty(db.getAccessToken(loginId));
    }

    /**
     * An app that shares no logins with other SSO apps: a third-party app, or one without the list
     * of SSO apps.
     */
    public static boolean isStandaloneApp(Context context) {
        String[] packages = SSOInterface.getDBHandler(context).getPackageNames();
        return SSOInterface.isThirdPartyApp() || packages == null || packages.length == 0;
    }

    public static boolean isValidServiceType(String serviceType) {
        return SERVICE_TYPES.contains(serviceType);
    }

    public static boolean needsSsoToken(String serviceType) {
        return SSO_TOKEN_TYPES.contains(serviceType);
    }

    public static boolean requiresToken(String serviceType) {
        return TOKEN_REQUIRED_TYPES.contains(serviceType);
    }

    public static boolean usesAccessToken(String serviceType) {
        return ACCESS_TOKEN_TYPES.contains(serviceType);
    }

    public static boolean needsSessionKey(String serviceType) {
        return !"23".equals(serviceType) && !"92".equals(serviceType);
    }

    public static boolean needsLoginId(String serviceType) {
        return LOGIN_ID_TYPES.contains(serviceType);
    }

    public static boolean needsLinkChannel(String serviceType) {
        return LINK_CHANNEL_TYPES.contains(serviceType);
    }

    /**
     * Every request names its client and its device; the key request its use, the others but the
     * app list the key they were made with; a login of a service type that needs a session key
     * carries one.
     */
    public static boolean isValid(SSORequest request, String code) {
        if (request == null || request.getOidc() == null || TextUtils.isEmpty(request.getOidc().get("client_id"))
                || TextUtils.isEmpty(request.getDeviceInfo().getDeviceId()) || TextUtils.isEmpty(request.getClientType())) {
            return false;
        }
        SSORequest.BodyData body = request.getBodyData();
        switch (code) {
            case "2002":
                return true;
            case "2003":
                return "API".equals(body.getUseType());
            case "2004":
            case "2005":
                return !TextUtils.isEmpty(body.getSessionKey()) && !TextUtils.isEmpty(body.getKID());
            default:
                return isValidServiceType(code) && (!needsSessionKey(code) || !TextUtils.isEmpty(body.getSessionKey()));
        }
    }
}
