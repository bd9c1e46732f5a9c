package tid.sktelecom.ssolib;

import android.content.Context;
import android.text.TextUtils;
import java.util.HashMap;
import tid.sktelecom.ssolib.common.CallTracker;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.http.HttpClient;
import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSORequest;

/**
 * Entry points that each open one web view screen. All state here is static, so every instance
 * shares a single session: isIdle allows one request at a time across the process, and lastResult,
 * appContext and channelData describe whichever request ran last. The unchecked suppression covers
 * the raw HashMap.class passed to JsonParser.fromJson.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SSOInterface {
    // Receives the outcome of a request as a string map.
    public interface ResultCallback {
        void onResult(HashMap<String, String> result);
    }
    // onEvent receives a status code such as "OK", "CANCEL", "SSL_VERIFY_FAIL" or "FAIL" together
    // with its data. onError receives a ready-made result.
    protected interface AuthCallback {
        void onEvent(String code, String data);
        void onError(SSOResult errorCode);
    }

    // Package-private and static, so it is shared by every instance and visible to the rest of the
    // package. Each request overwrites it.
    static SSOResult lastResult;
    static private String cachedToken;
    static private Context appContext;
    static private String appName;
    // Holds the parsed response only after viewWebPage gets a server error, and is null after any
    // other event.
    static private HashMap<String, String> channelData;
    // Starts true. Each accepted request sets it false before any work starts.
    static private boolean isIdle = true;
    static protected AuthCallback listener;

    // channel info
    private enum ChannelAppType {
        ChannelAppTypeNone,
        ChannelAppTypeSKT,
        ChannelAppTypeThirdParty
    }

    /**
     * Provides the interface to connect an account.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param encryptedCi CI encrypted by the client.
     * @param callback Result callback.
     */
    public void connectAccount(final Context context, final HashMap<String, String> oidcParam, final String encryptedCi, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "linkMember");
        CallTracker.track();
        // A busy call returns before the finishSession check below. It reports its own error
        // without ending the session of the request still in progress, and it leaves lastResult
        // untouched.
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null) {
            // isIdle is cleared only after the parameters pass, so a rejected call never marks the
            // interface busy.
            isIdle = false;
            // appContext is replaced on every accepted request, and the static field keeps holding
            // it after the call returns.
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            // Each screen method differs from the others mainly in this service type string and in
            // which optional fields it sets. The remaining fields are always set explicitly to
            // null or false.
            webViewParam.setServiceType("35");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(null);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);
            // encryptedCi is not checked and is passed on as given, null included.
            webViewParam.setEncryptedCi(encryptedCi);
            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            // The message lists each checked argument. Concatenation renders a missing one as
            // "null", which shows which check failed.
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback), null, null);
        }
        // Any result other than success ends the session at once, including the invalid-parameter
        // result. On success, finishSession is not called here and isIdle stays false until the
        // session is finished elsewhere.
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    /**
     * Provides the interface to provide 'New Members Join' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param callback Result callback.
     */
    public void joinMember(final Context context, final HashMap<String, String> oidcParam, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "joinMember");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("20");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(null);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);
            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback), null, null);
        }
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    /**
     * Provides the interface to provide 'View Member' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param ssoLoginID ID of user.
     * @param callback Result callback.
     */
    public void viewMember(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "viewMember");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("21");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(ssoLoginID);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);

            // The session token is taken out of the caller's own map, so the caller sees that map
            // change, and the token travels in webViewParam instead of among the OIDC parameters.
            // A missing or empty token is still removed but never set.
            String sessionToken = oidcParam.get("session_token");
            oidcParam.remove("session_token");
            if (!TextUtils.isEmpty(sessionToken)) {
                webViewParam.setSessionToken(sessionToken);
            }

            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
        }
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    /**
     * Provides the interface to provide 'Authenticate Password' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param ssoLoginID ID of user.
     * @param callback Result callback.
     */
    public void authPassword(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "authPassword");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("40");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(ssoLoginID);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);
            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
        }
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    /**
     * Provides the interface to provide 'Change Password' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param ssoLoginID ID of user.
     * @param callback Result callback.
     */
    public void changePassword(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "changePassword");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("24");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(ssoLoginID);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);
            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
        }
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    /**
     * Provides the interface to provide 'Reset Password' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param callback Result callback.
     */
    public void resetPassword(final Context context, final HashMap<String, String> oidcParam, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "resetPassword");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("23");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(null);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);
            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback), null, null);
        }
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    /**
     * Provides the interface to provide 'Change to Real-name' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param ssoLoginID ID of user.
     * @param callback Result callback.
     */
    public void changeToRealname(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "changeToRealname");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("70");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(ssoLoginID);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);
            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
        }
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    /**
     * Provides the interface to provide 'Agree Terms and Conditions' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param ssoLoginID ID of user.
     * @param termsChannelID Channel ID of the terms.
     * @param termsStplID ID of the terms offer.
     * @param callback Result callback.
     */
    public void termsAgreement(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, String termsChannelID, String termsStplID, final ResultCallback callback) {
    	// String concatenation logs missing terms IDs as "null".
    	Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "termsAgreement, termsChannelID=" + termsChannelID + ", termsStplID="+ termsStplID);
    	CallTracker.track();
    	if (!isIdle) {
    		notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
    		return;
    	} else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
    		isIdle = false;
    		appContext = context;
    		LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
    		webViewParam.setServiceType("2A");
    		webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(ssoLoginID);
    		webViewParam.setMergeLoginID(null);
    		webViewParam.setLocalAutoLogin(false);
    		webViewParam.setLinkChannelName(null);
    		webViewParam.setLinkChannelID(null);
    		webViewParam.setLinkIsRealName(false);
    		webViewParam.setChannelId(termsChannelID);
    		webViewParam.setTermsOfferId(termsStplID);
    		lastResult = loginWithWebview(oidcParam, webViewParam, callback);
    	} else {
    		lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
    	}
    	if (lastResult != SSOResult.COMMON_SUCCESS) {
    		finishSession(callback);
    	}
    }

  
    /**
     * Provides the interface to provide 'MDN Verification' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param ssoLoginID ID of user.
     * @param callback Result callback.
     */
    public void mdnVerification(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "mdnVerification");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("55");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(ssoLoginID);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);
            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
        }
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    /**
     * Provides the interface to provide 'Member Security' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param ssoLoginID ID of user.
     * @param callback Result callback.
     */
    public void viewMemberSecurity(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "viewMemberSecurity");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("26");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(ssoLoginID);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);

            // As in viewMember, the caller's map loses "session_token" even when its value is
            // empty, and only a non-empty token reaches webViewParam.
            String sessionToken = oidcParam.get("session_token");
            oidcParam.remove("session_token");
            if (!TextUtils.isEmpty(sessionToken)) {
                webViewParam.setSessionToken(sessionToken);
            }

            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
        }
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    /**
     * Provides the interface to provide 'Membership Info' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param ssoLoginID ID of user.
     * @param callback Result callback.
     */
    public void viewMembershipInfo(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "viewMembershipInfo");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("59");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(ssoLoginID);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);
            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
        }
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    /**
     * Provides the interface to provide 'Identity Verification' screen.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param ssoLoginID ID of user.
     * @param callback Result callback.
     */
    public void identityVerification(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "identityVerification");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            lastResult = SSOResult.COMMON_SUCCESS;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("56");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(ssoLoginID);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);
            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
        }
        if (lastResult != SSOResult.COMMON_SUCCESS) {
            finishSession(callback);
        }
    }

    
    
    // viewWebPage
    /**
     * Provides the interface to view the web page of the given service type.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param type Service type of the web page.
     * @param callback Result callback.
     */
    public void viewWebPage(final Context context, final HashMap<String, String> oidcParam, final String type, final ResultCallback callback) {
        Logger.log(DefaultConstants.LOG_TYPE, "SDK Call", "success", appName, "viewWebPage");
        // This branch has no return, but the else-if chain means nothing else runs and
        // finishSession is not called. The running request's session is left alone.
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
        } else if (context != null && oidcParam != null && callback != null) {
            isIdle = false;
            appContext = context;
            new DBHandler2(context);
            SSORequest ssoReq = new SSORequest();
            ssoReq.setOidc(oidcParam);
            ssoReq.setClientType("ANDROID");
            // Device info is read from appContext, which was just set from this call's context.
            ssoReq.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
            ssoReq.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
            ssoReq.getDeviceInfo().setAppName(appName);
            // type is passed through unchecked, so a null type is not rejected here.
            ssoReq.getBodyData().setServiceType(type);
            String url = "/auth/viewwebpage.do";
            HttpClient client = new HttpClient(appContext);
            client.submit(ssoReq.getJsonString());
            lastResult = openWebviewUrl(ssoReq, url, oidcParam, new AuthCallback() {
                @Override
                public void onEvent(String code, String data) {
                    // channelData is cleared on every event, so error data from an earlier page
                    // never survives into a later result. It is set again only on a server error.
                    channelData = null;
                    lastResult = SSOResult.COMMON_SUCCESS;
                    // data is parsed only for "OK". The other known codes map to fixed results,
                    // and any other code, null included, becomes a result type error.
                    if ("OK".equals(code)) {
                        HashMap<String, String> resultData = null;
                        try {
                            // A parse exception leaves resultData null, so the null check below
                            // maps it to the same result type error.
                            resultData = JsonParser.fromJson(data, HashMap.class);
                        } catch (Exception e) {
                            lastResult = SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR;
                        }
                        if (resultData != null) {
                            // A present "error" key counts as a server error unless its value is
                            // exactly the empty string. A key mapped to null also counts, since
                            // "".equals(null) is false. An absent key or an empty value is a
                            // success.
                            if (resultData.containsKey("error") && !"".equals(resultData.get("error"))) {
                                lastResult = SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR;
                                // channelData keeps the whole parsed map, not only the error
                                // value.
                                channelData = resultData;
                            } else {
                            	lastResult = SSOResult.COMMON_SUCCESS;
                            }
                        } else {
                            lastResult = SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR;
                        }
                    } else if ("CANCEL".equals(code)) {
                        lastResult = SSOResult.COMMON_ERROR_USER_CANCEL;
                    } else if ("SSL_VERIFY_FAIL".equals(code)) {
                    	lastResult = SSOResult.COMMON_ERROR_SSL_VERIFY_ERROR;
                    } else if ("FAIL".equals(code)) {
                        lastResult = SSOResult.COMMON_ERROR_NETWORK_ERROR_WEBVIEW;
                    } else {
                        lastResult = SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR;
                    }
                    // Every event path ends in finishSession, so one event always closes the
                    // session, whatever its code.
                    finishSession(callback);
                }
                @Override
                public void onError(SSOResult errorCode) {
                    // The result passed in is stored as it is, with no mapping.
                    lastResult = errorCode;
                    finishSession(callback);
                }
            });
            // A failure returned directly from openWebviewUrl ends the session here. On success,
            // finishSession is left to the two callbacks above.
            if (lastResult != SSOResult.COMMON_SUCCESS) {
                finishSession(callback);
            }
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback), null, null);
            // Here the invalid-parameter path calls finishSession inside its own branch. isIdle
            // was never set false on this path.
            finishSession(callback);
        }
    }
}
