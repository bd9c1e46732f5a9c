package tid.sktelecom.ssolib;

import android.content.Context;
import android.text.TextUtils;

import java.security.PublicKey;
import java.text.ParseException;
import java.util.HashMap;
import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.common.RequestValidator;
import tid.sktelecom.ssolib.common.RsaUtil;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.http.HttpCallback;
import tid.sktelecom.ssolib.http.HttpCallbackWrapper;
import tid.sktelecom.ssolib.http.HttpClient;
import tid.sktelecom.ssolib.model.LoginWithUserIdParam;
import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSORequest;
import tid.sktelecom.ssolib.model.SSOResponse;
import tid.sktelecom.ssolib.model.SSOToken;

/**
 * All login state here is static, so only one session's result and channel data exist at a time.
 */
public class SSOInterface {

    private static boolean initialized = false;

    private static Context appContext = null;
    static String clientID;
    static String clientName;
    static boolean isChnlLogin;  // 채널 로그인 여부 (true: 채널 로그인, false: 아님)
    private static String appName = null;
    private static boolean isIdle = true;
    static boolean isRealName = false; // 채널 실명인증 결과 상태 (default는 false)
    private static boolean readPhoneStateError =
            false;

    private static HashMap<String, String> channelData = null;
    static SSOResult lastResult = SSOResult.COMMON_SUCCESS;
    protected static AuthCallback listener = null;

    public interface ResultCallback {
        void onResult(HashMap<String, String> result);
    }
    protected interface AuthCallback {
        void onEvent(String method, String message);
        void onError(SSOResult errorResult);
    }

    private enum ChannelAppType {
        ChannelAppTypeNone,
        ChannelAppTypeSKT,
        ChannelAppTypeThirdParty
    }

    private SSOResult loginWithUserId(final HashMap<String, String> params, final LoginWithUserIdParam loginWithUserIdParam, final ResultCallback callback) {
        return loginWithUserIdToken(params, loginWithUserIdParam, null, callback);
    }


    /**
     * A caller-supplied ssoToken is used as given; a null one means the stored token is loaded.
     */
    private SSOResult loginWithUserIdToken(final HashMap<String, String> params, final LoginWithUserIdParam loginWithUserIdParam, final SSOToken ssoToken, final ResultCallback callback) {
        String ssoLoginID = loginWithUserIdParam.getSsoLoginID();
        String serviceType = loginWithUserIdParam.getServiceType();
        String mergeLoginID = loginWithUserIdParam.getMergeLoginID();
        String linkChannelID = loginWithUserIdParam.getLinkChannelID();
        String linkChannelName = loginWithUserIdParam.getLinkChannelName();
        boolean linkIsRealName = loginWithUserIdParam.isLinkIsRealName();
        boolean isRetry = loginWithUserIdParam.isRetry();
        boolean isWidget = loginWithUserIdParam.isWidget();
        boolean isShowLoadingPopup = loginWithUserIdParam.isShowLoadingPopup();
        boolean isLocalAutoLogin = loginWithUserIdParam.isLocalAutoLogin();
        boolean isBackground = loginWithUserIdParam.isBackground();
        boolean linkIsAgreeProcess = loginWithUserIdParam.getLinkIsAgreeProcess();
        String multiAppLinkCode = loginWithUserIdParam.getMultiAppLinkCode();
        boolean isSSOCallback = loginWithUserIdParam.getSsoCallback();

        // lastResult and channelData are static. They are reset so a previous call's outcome
        // cannot leak into this one.
        SSOInterface.lastResult = SSOResult.COMMON_SUCCESS;
        channelData = null;

        // Before initialization no login is attempted. Initialization is tried when a context and
        // client ID are known, but this call returns an error either way.
        if(!SSOInterface.initialized) {
            if(SSOInterface.appContext != null && SSOInterface.clientID != null)
                initializeSDK(SSOInterface.appContext, SSOInterface.clientID, SSOInterface.clientName, SSOInterface.isChnlLogin, isRealName);

            if(SSOInterface.readPhoneStateError)
                return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
            else
                return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
        }

        final DBHandler2 handler = new DBHandler2(SSOInterface.appContext);
        if(ssoLoginID == null || "".equals(ssoLoginID))
            return attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("ssoLoginID:" + ssoLoginID), null, null);

        SSOToken tempToken = null;
        // Without a caller-supplied token, the stored one for this login ID and local-auto-login
        // flag is used. If there is none, the result is COMMON_ERROR_NO_TOKENS before any request
        // is made.
        if(ssoToken == null) {
            tempToken = SSOInterface.getDBHandler(SSOInterface.appContext).getToken(ssoLoginID, isLocalAutoLogin);
            if(tempToken == null)
                return SSOResult.COMMON_ERROR_NO_TOKENS;
        } else
            tempToken = ssoToken;

        final SSOToken tmpToken = tempToken;

        SSORequest ssoReq;
        ssoReq = new SSORequest();
        ssoReq.setOidc(params);

        SSOInterface.isIdle = false;
        // The value returned at the end is whatever lastResult holds when requestRsaKeys returns.
        // The final outcome reaches the caller through finishSession(callback), and every path
        // below either calls it or hands the callback on.
        SSOInterface.lastResult = requestRsaKeys(ssoReq, false, new AuthCallback() {

            @Override
            public void onError(SSOResult result) {
                SSOInterface.lastResult = result;
                finishSession(callback);
            }

            @Override
            public void onEvent(String resultCode, String result) {
                // Any result other than OK from the key request ends the session with
                // COMMON_ERROR_RSA_KEY_FAIL.
                if(!"OK".equals(resultCode)) {
                    SSOInterface.lastResult = SSOResult.COMMON_ERROR_RSA_KEY_FAIL;
                    SSOInterface.finishSession(callback);
                    return;
                }

                AesEncryptor aesExtcryptor;
                String encryptedSsoToken;
                String encryptedKeyValue;

                try {
                    aesExtcryptor = new AesEncryptor(null);
                    // The public key comes from the RSA modulus and exponent in preferences; the
                    // KID sent at 153 is read from the same store. Any exception here ends the
                    // session with COMMON_ERROR_ENCRYPT_FAIL.
                    PublicKey publicKey = RsaUtil.getPublicKey(handler.getString("PREF_RSA_MODULUS", ""),
                            handler.getString("PREF_RSA_EXPONENT", ""));
                    encryptedSsoToken = tmpToken != null ? aesExtcryptor.encrypt(tmpToken.getSSOToken()) : null;
                    encryptedKeyValue = RsaUtil.encrypt(aesExtcryptor.getKey(), publicKey);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    SSOInterface.lastResult = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e, null, ssoLoginID);
                    SSOInterface.finishSession(callback);
                    return;
                }

                // aesKey is the same key sent RSA-encrypted as the session key. The server's token
                // in the response is decrypted with it at 211.
                final String aesKey = aesExtcryptor.getKey();
                ssoReq.setClientType("ANDROID");
                ssoReq.getDeviceInfo().setImei(CommonUtils.getImei(SSOInterface.appContext));
                ssoReq.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(SSOInterface.appContext, true));
                ssoReq.getDeviceInfo().setAppName(SSOInterface.appName);
                ssoReq.getBodyData().setSSOSessionID(tmpToken.getSessionID());
                ssoReq.getBodyData().setSSOToken(encryptedSsoToken);
                ssoReq.getBodyData().setSessionKey(encryptedKeyValue);
                ssoReq.getBodyData().setKID(handler.getString("PREF_RSA_KID", null));
                ssoReq.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");

                if(isWidget)
                    ssoReq.getBodyData().setIsWidget("Y");

                if(isBackground)
                    ssoReq.getBodyData().setIsBackground("Y");

                // Only these service codes are sent; any other value is sent as null. Validation
                // at 185 checks the request against the caller's original serviceType.
                if(serviceType.equals("11")
                        || serviceType.equals("12")
                        || serviceType.equals("13")
                        || serviceType.equals("31")
                        || serviceType.equals("81")
                        || serviceType.equals("82")
                        || serviceType.equals("1B"))

                    ssoReq.getBodyData().setServiceType(serviceType);

                else
                    ssoReq.getBodyData().setServiceType(null);

                // For type 31 the request's login ID is mergeLoginID, not ssoLoginID.
                if(ssoReq.getBodyData().getServiceType().equals("31"))
                    ssoReq.getBodyData().setLoginID(mergeLoginID);

                // Types 81 and 82 are channel-link logins; only they carry the link channel, link
                // code and agree-process flag.
                if(ssoReq.getBodyData().getServiceType().equals("81") || ssoReq.getBodyData().getServiceType().equals("82")) {
                    ssoReq.getBodyData().setLinkChannelID(linkChannelID);
                    ssoReq.getBodyData().setMultiAppLinkCode(multiAppLinkCode);
                    ssoReq.getBodyData().setChannelAgreeProcess( linkIsAgreeProcess? "Y" : "N");
                }


                if(!RequestValidator.isValid(ssoReq, serviceType)) {
                    SSOInterface.lastResult = SSOResult.COMMON_ERROR_INVAILD_PARAM;
                    SSOInterface.finishSession(callback);
                    return;
                }

                HttpClient httpClient = new HttpClient(SSOInterface.appContext);
                httpClient.setShowLoadingPopup(isShowLoadingPopup);
                httpClient.setRequestBody(ssoReq.getJsonString());
                // The request start time, used for the elapsed milliseconds logged on success.
                final long reqTime = System.currentTimeMillis();

                String reqURI = "/sso/api/v1/ssologin.do";
                HttpCallbackWrapper reqCallback = new HttpCallbackWrapper(new HttpCallback() {
                    @Override
                    public void onResponse(final String resultCode, final String response) {
                        SSOResponse ssoResponse;
                        if("OK".equals(resultCode)) {
                            if(!TextUtils.isEmpty(response)) {
                                ssoResponse = JsonParser.fromJson(response, SSOResponse.class);
                                if(ssoResponse == null)
                                    SSOInterface.lastResult = SSOResult.COMMON_ERROR_JSON_PARSE;

                                if(SSOInterface.lastResult == SSOResult.COMMON_SUCCESS && ssoResponse != null) {
                                    // An empty or missing error code means the login succeeded.
                                    if(ssoResponse.getErrorCode() == null || "".equals(ssoResponse.getErrorCode())) {
                                        String ssoToken;
                                        try {
                                            // A decrypt failure sets lastResult but parsing
                                            // continues. Nothing is stored, because the block at
                                            // 229 requires success; the visible type is still
                                            // saved.
                                            ssoToken = new AesEncryptor(aesKey).decrypt(ssoResponse.getSSOTokenSet().getSSOToken());
                                        } catch (Exception e) {
                                            SSOInterface.lastResult = SSOInterface.attachErrorWithData(SSOResult.COMMON_ERROR_DECRYPT_FAIL, e, "/sso/api/v1/ssologin.do", ssoLoginID, ssoReq.getQueryString());
                                            ssoToken = null;
                                        }

                                        final String loginID = ssoResponse.getSSOTokenSet().getSSOLoginID();
                                        final String sessionID = ssoResponse.getSSOTokenSet().getSSOSessionID();
                                        final String isReal = ssoResponse.getSSOTokenSet().getSSORealYN();
                                        String createDate = ssoResponse.getSSOTokenSet().getSSOCreateDate();
                                        // Some responses carry the date as CreateDate instead of
                                        // SSOCreateDate.
                                        if(createDate == null) createDate = ssoResponse.getSSOTokenSet().getCreateDate();
                                        String refreshYN = ssoResponse.getSSOTokenSet().getSSORefreshYN();
                                        // A missing SSORefreshYN counts as "Y"; only an explicit
                                        // "N", in any case, disables the refresh.
                                        if(refreshYN == null) refreshYN = "Y";

                                        final String mdnID = CommonUtils.normalize(ssoResponse.getSSOTokenSet().getSsoMdnId());
                                        final String emailVerifiedYn = CommonUtils.normalize(ssoResponse.getSSOTokenSet().getEmailVerifiedYn());
                                        final String mdnVerifiedYn = CommonUtils.normalize(ssoResponse.getSSOTokenSet().getMdnVerifiedYn());

                                        if(SSOInterface.lastResult == SSOResult.COMMON_SUCCESS) {
                                            Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "success", SSOInterface.appName, "/sso/api/v1/ssologin.do," + (System.currentTimeMillis() - reqTime));
                                            boolean isRefreshToken = !"N".equalsIgnoreCase(refreshYN);
                                            // This shadows the caller's isLocalAutoLogin with the
                                            // server's LocalAutoLoginYN. Storing, syncing and the
                                            // storage condition below follow the server's value.
                                            // Deleting at 268 and the webview fallback use the
                                            // caller's flag.
                                            boolean isLocalAutoLogin = "Y".equalsIgnoreCase(ssoResponse.getSSOTokenSet().getLocalAutoLoginYN());
                                            // The token is stored only when it decrypted and
                                            // either refresh is allowed or the server marks it as
                                            // local auto login. Otherwise the call succeeds with
                                            // channel data and nothing is stored.
                                            if(ssoToken != null && (isRefreshToken || isLocalAutoLogin)) {
                                                // All four fields are required to store the token.
                                                // If any is missing, the result is
                                                // COMMON_ERROR_RESULT_NON_STANDARD and no channel
                                                // data is set.
                                                if(loginID != null && sessionID != null && isReal != null && createDate != null) {
                                                    long cDate;
                                                    try {
                                                        // An unparsable create date falls back to the
                                                        // current time instead of failing the login.
                                                        cDate = CommonUtils.parseDate("yyyyMMddHHmmss", createDate);
                                                    } catch (ParseException e) {
                                                        Logger.error(e.getMessage());
                                                        cDate = System.currentTimeMillis();
                                                    }
                                                    SSOInterface.getDBHandler(SSOInterface.appContext).insertToken(loginID, sessionID, ssoToken, isReal, cDate, isLocalAutoLogin, mdnID, emailVerifiedYn, mdnVerifiedYn);
                                                    if(!isLocalAutoLogin) {
                                                        final Context context = SSOInterface.appContext;
                                                        // Only non-local tokens are synced. Op 1 carries
                                                        // loginID, sessionID, token, isReal and cDate joined
                                                        // by ':'.
                                                        getConnectionManager(context).StartSync(new Object[]{1, loginID + ":" + sessionID + ":" + ssoToken + ":" + isReal + ":" + cDate + ""});
                                                    }
                                                    SSOInterface.lastResult = SSOResult.COMMON_SUCCESS;
                                                    SSOInterface.channelData = ssoResponse.getChannelData();
                                                } else {
                                                    SSOInterface.lastResult = SSOInterface.attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_NON_STANDARD, null, "/sso/api/v1/ssologin.do", ssoLoginID, ssoReq.getQueryString());
                                                }
                                            } else {
                                                SSOInterface.channelData = ssoResponse.getChannelData();
                                            }

                                        }
                                        // The visible type is saved whenever the server sends one,
                                        // even if storing the token failed.
                                        if(ssoResponse.getVisibleType() != null)
                                            handler.putString("PREF_VISIBLE_TYPE", ssoResponse.getVisibleType());

                                    } else {

                                        // drop the stored token and fall back to the webview login
                                        boolean logoutFlag = false;
                                        // A primary error code deletes the stored token and, for a
                                        // non-local token, syncs the deletion as op 2. It then
                                        // restarts as a webview login whose service type may be
                                        // changed.
                                        for(String errorCode : DefaultConstants.primaryCodes) {
                                            if(errorCode.equals(ssoResponse.getErrorCode())) {

                                                logoutFlag = true;
                                                getDBHandler(SSOInterface.appContext).deleteToken(ssoLoginID, isLocalAutoLogin);
                                                if(!isLocalAutoLogin) {

                                                    final Context context = SSOInterface.appContext;
                                                    getConnectionManager(context).StartSync(new Object[]{2, ssoLoginID});

                                                }

                                                // For service types 81, 82 and 1B the stored token
                                                // is still deleted, but there is no webview
                                                // fallback. logoutFlag is reset, so the secondary
                                                // codes are checked next and the call ends as a
                                                // server result error.
                                                if(!ssoReq.getBodyData().getServiceType().equals("81") && !ssoReq.getBodyData().getServiceType().equals("82") && !ssoReq.getBodyData().getServiceType().equals("1B") ) {
                                                    // This removes qr_code from the caller's own params
                                                    // map before it is reused for the webview login.
                                                    if(params.containsKey("qr_code"))
                                                        params.remove("qr_code");

                                                    LoginWithWebviewParam param = new LoginWithWebviewParam();
                                                    param.setServiceType(ssoReq.getBodyData().getServiceType());
                                                    param.setServiceTypeChangeAble(true);
                                                    param.setLoginID(ssoLoginID);
                                                    param.setMergeLoginID(mergeLoginID);
                                                    param.setLocalAutoLogin(isLocalAutoLogin);
                                                    param.setLinkChannelName(linkChannelName);
                                                    param.setLinkChannelID(linkChannelID);
                                                    param.setLinkIsRealName(linkIsRealName);
                                                    param.setMultiAppLinkCode(multiAppLinkCode);
                                                    param.setLinkIsAgreeProcess(linkIsAgreeProcess);
                                                    SSOInterface.lastResult = loginWithWebview(params, param, callback);
                                                } else
                                                    logoutFlag = false;

                                                break;
                                            }
                                        }
                                        // The webview login was handed the callback, so
                                        // finishSession is not called on this path.
                                        if(logoutFlag) return;

                                        // A secondary error code keeps the stored token and
                                        // restarts as a webview login with the service type fixed.
                                        // With an SSO callback, that login is told not to need
                                        // sessions.
                                        for(String errorCode : DefaultConstants.secondaryCodes) {
                                            if(errorCode.equals(ssoResponse.getErrorCode())) {

                                                LoginWithWebviewParam param = new LoginWithWebviewParam();
                                                param.setServiceType(ssoReq.getBodyData().getServiceType());
                                                param.setServiceTypeChangeAble(false);
                                                param.setLoginID(ssoLoginID);
                                                param.setMergeLoginID(mergeLoginID);
                                                param.setLocalAutoLogin(isLocalAutoLogin);
                                                param.setLinkChannelName(linkChannelName);
                                                param.setLinkChannelID(linkChannelID);
                                                param.setLinkIsRealName(linkIsRealName);
                                                param.setMultiAppLinkCode(multiAppLinkCode);
                                                param.setLinkIsAgreeProcess(linkIsAgreeProcess);
                                                if (isSSOCallback){
                                                    param.setDontNeeedSessions(true);
                                                }

                                                SSOInterface.lastResult = loginWithWebview(params, param, callback);
                                                logoutFlag = true;
                                                break;
                                            }
                                        }
                                        if(logoutFlag) return;
                                        // Any other error code ends as a server result error. The
                                        // server's code and description are added to the
                                        // response's channel data map, which is returned to the
                                        // caller.
                                        SSOInterface.lastResult = SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR;

                                        ssoResponse.getChannelData().put("error", ssoResponse.getErrorCode());
                                        ssoResponse.getChannelData().put("error_description", ssoResponse.getErrorDescription());
                                        SSOInterface.channelData = ssoResponse.getChannelData();
                                    }
                                } else {
                                    // This is also reached when parsing failed, and it replaces
                                    // the COMMON_ERROR_JSON_PARSE set above with
                                    // COMMON_ERROR_RESULT_TYPE_ERROR.
                                    SSOInterface.lastResult = SSOInterface.attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, null, "/sso/api/v1/ssologin.do", ssoLoginID, ssoReq.getQueryString());
                                }
                            } else {
                                SSOInterface.lastResult = SSOInterface.attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, null, "/sso/api/v1/ssologin.do", ssoLoginID, ssoReq.getQueryString());
                            }
                        }

                        // This single exit is reached by every path above that did not return.
                        SSOInterface.finishSession(callback);
                    }

                    @Override
                    public void onError(SSOResult result) {
                        // retry once on a network error
                        if(result == SSOResult.COMMON_ERROR_NETWORK_ERROR && !isRetry) {

                            LoginWithUserIdParam param = new LoginWithUserIdParam();
                            param.setSsoLoginID(ssoLoginID);
                            param.setServiceType(serviceType);
                            param.setMergeLoginID(mergeLoginID);
                            param.setRetry(true);
                            param.setWidget(isWidget);
                            param.setShowLoadingPopup(isShowLoadingPopup);
                            param.setLocalAutoLogin(isLocalAutoLogin);
                            param.setBackground(isBackground);
                            param.setLinkChannelID(linkChannelID);
                            param.setLinkChannelName(linkChannelName);
                            param.setLinkIsRealName(linkIsRealName);
                            param.setMultiAppLinkCode(multiAppLinkCode);
                            param.setLinkIsAgreeProcess(linkIsAgreeProcess);

                            SSOInterface.lastResult = loginWithUserId(params, param, callback);
                        } else {
                            SSOInterface.lastResult = result;
                            SSOInterface.finishSession(callback);
                        }
                    }
                });
                httpClient.request(reqURI, HttpClient.SendType.SEND_TYPE_JSON, reqCallback);
            }
        });
        return SSOInterface.lastResult;
    }

    /**
     * This delegates to logoutSSO with the two extra arguments passed as null.
     */
    protected static SSOResult loginWithSsoId(final Context context, final HashMap<String, String> params, final String ssoLoginID, final boolean isClose, final boolean isLocalAutoLogin, final ResultCallback callback) {
        return SSOInterface.logoutSSO(context, params, ssoLoginID, isClose, isLocalAutoLogin, null, null, callback);
    }


}
