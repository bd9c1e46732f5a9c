/*
 * Holds library-wide settings as mutable statics and resolves the login host, falling back to a
 * built-in address when hostUrl is unset.
 */
package tid.sktelecom.ssolib.common;

public class DefaultConstants {

    public static String version = "1.1.50546";
    public static String sessionPrefix = "_SSOPER_";
    public static boolean debugEnabled = false;
    /**
     * Left null, getHostUrl returns its built-in default.
     */
    public static String hostUrl = null;
    /**
     * SSOWebView waits twice this, 30000 ms by default, before reporting a read timeout.
     */
    public static int timeoutMs = 15000;
    public static final String[] primaryCodes   = {"5301"};
    public static final String[] secondaryCodes = {"3301"};
    public static final String[] placeholderCodes = {null};

    public static String getHostUrl()
    {
        // Any non-null value, even an empty one, overrides the default.
        if (hostUrl != null) {
            Logger.debug("current host url : " + hostUrl);
            return hostUrl;
        }

        Logger.debug("current host url : https://login.service.example");
        return "https://login.service.example";
    }

    public enum WebViewProcessType {
        WEBVIEW_MAIN_PROCSS,
        WEBVIEW_MAIN_LOGIN_RESULT,
        WEBVIEW_MAIN_CLOSE,
        WEBVIEW_MAIN_CONNECTION_ERROR,
        WEBVIEW_MAIN_GET_GOOGLE_ACCOUNT,
        WEBVIEW_MAIN_SSL_VERIFY_FAIL,
        WEBVIEW_DIALOG_POPUP_OPEN,
        WEBVIEW_POPUP_OPEN,
        WEBVIEW_POPUP_CLOSE,
        WEBVIEW_POPUP_RESULT,
        WEBVIEW_REQUEST_PERSON_INFO,
        WEBVIEW_OPEN_TASK,
    }
}
