package tid.sktelecom.ssolib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.security.PublicKey;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import tid.sktelecom.ssolib.channel.ChannelUtils;
import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.RequestValidator;
import tid.sktelecom.ssolib.common.RsaUtil;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.http.HttpClient;
import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSORequest;
import tid.sktelecom.ssolib.model.SSOToken;
import tid.sktelecom.ssolib.model.SelectUserIdParam;

/**
 * Entry point for the webview login flow. All state is held in static fields, so every call shares
 * and overwrites lastResult, channelData and the init flags.
 */
public class SSOInterface {
    protected interface AuthCallback {
        public void onEvent(String result, String data);

        public void onError(SSOResult errorResult);
    }

    protected static SSOInterface.AuthCallback listener = null;

    private static Context appContext = null;
    private static boolean initialized = false;
    static String clientName = null;
    static String clientID = null;
    private static String appName = null;
    private static HttpClient httpClient = null;
    private static String cachedToken = null;
    private static HashMap<String, String> channelData = null;
    /**
     * Status of the most recent step. It is reset at the start of each login and overwritten by
     * the asynchronous callbacks, so read it only after the callback has fired.
     */
    static SSOResult lastResult;
    static boolean isRealName = false;
    static boolean isChnlLogin;
    /**
     * Lets a failed lazy initialization report a phone-state error instead of the generic
     * not-initialized error.
     */
    private static boolean readPhoneStateError = false;

    public interface ResultCallback {
        public void onResult(HashMap<String, String> result);
    }

    private enum ChannelAppType {
        ChannelAppTypeNone,
        ChannelAppTypeSKT,
        ChannelAppTypeThirdParty
    }

    /**
     * Starts a webview login for afterLinkInfo's service type. The final outcome goes to callback
     * through finishSession or a follow-up flow. The return value is only what lastResult holds
     * when requestRsaKeys returns.
     */
    SSOResult loginWithWebview(final HashMap<String, String> oidc, final LoginWithWebviewParam afterLinkInfo, final ResultCallback callback) {
        String serviceType = afterLinkInfo.getServiceType();
        boolean isServiceTypeChangeAble = afterLinkInfo.isServiceTypeChangeAble();
        String loginID = afterLinkInfo.getLoginID();
        String mergeLoginID = afterLinkInfo.getMergeLoginID();
        boolean isLocalAutoLogin = afterLinkInfo.isLocalAutoLogin();

        String linkChannelName = afterLinkInfo.getLinkChannelName();
        String linkChannelID = afterLinkInfo.getLinkChannelID();
        boolean linkIsRealName = afterLinkInfo.getLinkIsRealName();
        String multiAppLinkCode = afterLinkInfo.getMultiAppLinkCode();
        boolean linkIsAgreeProcess = afterLinkInfo.getLinkIsAgreeProcess();
        boolean isDontNeeedSessions = afterLinkInfo.getDontNeeedSessions();

        lastResult = SSOResult.COMMON_SUCCESS;
        channelData = null;

        // An uninitialized SDK is initialized here when context and client ID are known, but this
        // call still fails. The caller has to retry.
        if( !initialized ) {
            if( appContext != null && clientID != null )
                initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);

            if( readPhoneStateError )
                return SSOResult.COMMON_ERROR_READ_PHONE_STATE;

            return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
        }

        final DBHandler2 dbHandler = new DBHandler2(appContext);

        SSORequest oauthRequest = new SSORequest();
        // Both names refer to the same object, so the oidc map set here is also the one carried by
        // oauthRequest.
        SSORequest oidcRequest = oauthRequest;
        oidcRequest.setOidc(oidc);

        lastResult = requestRsaKeys(oidcRequest, false, new AuthCallback() {
            @Override
            public void onEvent(String result, String data) {
                if( !"OK".equals(result) ) {
                    lastResult = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, null, "/auth/api/v1/keys.do", null);
                    finishSession(callback);
                    return;
                }

                Thread checkTokenThread = null;
                if( "20".equals(serviceType) ) {
                    final ArrayList<SSOToken> tokenList = getDBHandler(appContext).getTokenList();
                    // For service type "20", a full list of exactly 3 tokens has its last entry
                    // deleted on a worker thread. The thread is joined before the token count is
                    // sent.
                    if( tokenList.size() == 3 ) {
                        checkTokenThread = new Thread(new Runnable() {
                            public void run() {
                                SSOToken token = tokenList.get(tokenList.size() - 1);
                                getDBHandler(appContext).deleteToken(token.getLoginID(), "Y".equalsIgnoreCase(token.getLocalAutoLoginYn()));
                                Logger.log(Logger.getTag(), "회원가입 토큰 삭제 : loginId:" + token.getLoginID());
                            }
                        });
                        checkTokenThread.start();
                    }
                }

                SSOToken token = null;
                if( loginID != null && !"".equals(loginID) )
                    token = getDBHandler(appContext).getToken(loginID, isLocalAutoLogin);

                AesEncryptor encr;
                String ssoToken = null;
                String sessionKey = null;
                String encodedAuthToken = null;
                try {
                    // This encryptor's key is wrapped with the stored RSA public key as
                    // sessionKey, and it is reused as aesKey to decrypt sso_token and access_token
                    // in the response. Both sides depend on the same key.
                    encr = new AesEncryptor(null);
                    PublicKey pb = RsaUtil.createPublicKey(dbHandler.getString("PREF_RSA_MODULUS", ""), dbHandler.getString("PREF_RSA_EXPONENT", ""));
                    if( token != null )
                        ssoToken = encr.encrypt(token.getSSOToken());
                    sessionKey = RsaUtil.encrypt(encr.getKey(), pb);

                    String id = oidc.get("id");
                    String pw = oidc.get("pw");
                    // Plain id and pw are taken out of oidc, so only the encrypted copies go into
                    // the body.
                    if( id != null && id.length() > 0 ) {
                        oidc.remove("id");
                        oauthRequest.getBodyData().setID(encr.encrypt(id));
                    }
                    if( pw != null && pw.length() > 0 ) {
                        oidc.remove("pw");
                        oauthRequest.getBodyData().setPW(encr.encrypt(pw));
                    }

                    if( RequestValidator.usesAccessToken(serviceType) ) {
                        encodedAuthToken = encr.encrypt(getDBHandler(appContext).getAccessToken(loginID));
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    lastResult = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e, null, loginID);
                    finishSession(callback);
                    return;
                }

                String aesKey = encr.getKey();

                oauthRequest.setClientType("ANDROID");
                oauthRequest.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
                oauthRequest.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
                oauthRequest.getDeviceInfo().setAppName(appName);
                String givenAppName = ChannelUtils.getInappAppName(appContext);

                // Joining first makes the reported token count reflect the deletion. If the join
                // throws, the count is left unset.
                if( checkTokenThread != null ) {
                    try {
                        checkTokenThread.join();
                        oauthRequest.getBodyData().setSSOTokenCount(String.valueOf(getDBHandler(appContext).getTokenCount()));
                    } catch (Exception e) {
                    }
                }

                oauthRequest.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");

                if( RequestValidator.needsSsoToken(serviceType) ) {
                    // Fails only when the type requires a token, none is stored, and the type
                    // cannot fall back to its generic form.
                    if( RequestValidator.requiresToken(serviceType) && token == null && !isServiceTypeChangeAble ) {
                        lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
                        finishSession(callback);
                        return;
                    }
                    if( RequestValidator.usesAccessToken(serviceType) ) {
                        // The access token is preferred. Session ID and SSO token are used only
                        // when access tokens are not usable. If access tokens are usable but none
                        // was encrypted, neither credential is sent.
                        if( RequestValidator.canUseAccessToken(appContext) ) {
                            if (!TextUtils.isEmpty(encodedAuthToken)) {
                                oauthRequest.getBodyData().setAccessToken(encodedAuthToken);
                                String deviceId = getDBHandler(appContext).getDeviceId();
                                if (!TextUtils.isEmpty(deviceId))
                                    oauthRequest.getDeviceInfo().setDeviceId(deviceId);
                            }
                        } else if (token != null) {
                            oauthRequest.getBodyData().setSSOSessionID(Uri.encode(token.getSessionID()));
                            oauthRequest.getBodyData().setSSOToken(Uri.encode(ssoToken));
                        }
                    } else if( token != null ) {
                        oauthRequest.getBodyData().setSSOSessionID(Uri.encode(token.getSessionID()));
                        oauthRequest.getBodyData().setSSOToken(Uri.encode(ssoToken));
                    }
                } else {
                    oauthRequest.getBodyData().setSSOSessionID(null);
                    oauthRequest.getBodyData().setSSOToken(null);
                }

                if( RequestValidator.needsSessionKey(serviceType) ) {
                    oauthRequest.getBodyData().setSessionKey(Uri.encode(sessionKey));
                } else {
                    oauthRequest.getBodyData().setSessionKey(null);
                }

                if( RequestValidator.isValidServiceType(serviceType) ) {
                    // A changeable type is sent as its generic form, e.g. 11/12/1B become 10,
                    // 81/82 become 80, and 31 becomes 30. Channel agreement is sent only when the
                    // specific channel type is kept.
                    if( serviceType.equals("11") || serviceType.equals("12") || serviceType.equals("1B") ) { // 로그인
                        oauthRequest.getBodyData().setServiceType(isServiceTypeChangeAble ? "10" : serviceType);
                    } else if( serviceType.equals("81") || serviceType.equals("82") ) { // 채널 로그인
                        oauthRequest.getBodyData().setServiceType(isServiceTypeChangeAble ? "80" : serviceType);
                        if( !isServiceTypeChangeAble ) {
                            oauthRequest.getBodyData().setChannelAgreeProcess(linkIsAgreeProcess ? "Y" : "N");
                        }
                    } else if( serviceType.equals("31") ) { // 계정병합
                        oauthRequest.getBodyData().setServiceType(isServiceTypeChangeAble ? "30" : serviceType);
                    } else {
                        oauthRequest.getBodyData().setServiceType(serviceType);
                    }

                    // The device name is sent only for types 10, 80, 30 and 92 and cleared
                    // otherwise.
                    if( !oauthRequest.getBodyData().getServiceType().equals("10")
                            && !oauthRequest.getBodyData().getServiceType().equals("80")
                            && !oauthRequest.getBodyData().getServiceType().equals("30")
                            && !oauthRequest.getBodyData().getServiceType().equals("92") ) {
                        oauthRequest.getBodyData().setUserDeviceName(null);
                    } else {
                        oauthRequest.getBodyData().setUserDeviceName(CommonUtils.getDeviceName(appContext));
                    }

                    if( RequestValidator.needsSessionKey(oauthRequest.getBodyData().getServiceType()) ) {
                        oauthRequest.getBodyData().setKID(dbHandler.getString("PREF_RSA_KID", null));
                    } else {
                        oauthRequest.getBodyData().setKID(null);
                    }

                    if( RequestValidator.needsLoginId(oauthRequest.getBodyData().getServiceType()) ) {
                        // For merge types, the login ID field carries mergeLoginID and the current
                        // loginID goes in the SSO login ID field, only if it is non-empty. Type 80
                        // uses the login ID field. Every other type uses the SSO login ID field.
                        if( oauthRequest.getBodyData().getServiceType().equals("30")
                                || oauthRequest.getBodyData().getServiceType().equals("31") ) {
                            oauthRequest.getBodyData().setLoginID(Uri.encode(mergeLoginID));
                            if(loginID != null && loginID.length() > 0) {
                                oauthRequest.getBodyData().setSSOLoginID(Uri.encode(loginID));
                            }
                        } else if( oauthRequest.getBodyData().getServiceType().equals("80") ) {
                            oauthRequest.getBodyData().setLoginID(Uri.encode(loginID));
                        } else {
                            oauthRequest.getBodyData().setSSOLoginID(Uri.encode(loginID));
                        }
                    } else {
                        oauthRequest.getBodyData().setSSOLoginID(null);
                    }

                    if( RequestValidator.needsLinkChannel(oauthRequest.getBodyData().getServiceType()) ) {
                        if(linkChannelID != null && linkChannelID.length() > 0)
                            oauthRequest.getBodyData().setLinkChannelID(linkChannelID);

                        if(multiAppLinkCode != null && multiAppLinkCode.length() > 0)
                            oauthRequest.getBodyData().setMultiAppLinkCode(multiAppLinkCode);
                    }

                    // The recommender ID is moved out of oidc and into the body, so it is not sent
                    // twice.
                    String recommendedId = oidc.get("recommended_id"); // 추천인 아이디 설정
                    if( recommendedId != null && recommendedId.length() > 0 ) {
                        oidc.remove("recommended_id");
                        oauthRequest.getBodyData().setRecommendedID(recommendedId);
                    }

                    // Type 92 never gets the in-app flag. The flag also decides the type-20
                    // follow-up login below.
                    if( !oauthRequest.getBodyData().getServiceType().equals("92") ) {
                        oauthRequest.getBodyData().setEnableInapp(givenAppName != null ? "Y" : "N");
                    }

                    if( oauthRequest.getBodyData().getServiceType().equals("35")) {
                        oauthRequest.getBodyData().setEncryptedCi(afterLinkInfo.getEncryptedCi());
                    }

                    // Stored sessions are sent, encrypted, only for body types 11 and 81. A
                    // changeable 11 or 81 has become 10 or 80 by now, so it sends none.
                    if( !isDontNeeedSessions && ( oauthRequest.getBodyData().getServiceType().equals("11")
                            || oauthRequest.getBodyData().getServiceType().equals("81")) ) {
                        String pref = getTokenInfoString();
                        try {
                            if (!TextUtils.isEmpty(pref)) {
                                String sessionInfo = encr.encrypt(pref);
                                oauthRequest.getBodyData().setSSOSessions(sessionInfo);
                            }
                        } catch (Exception e) {
                            lastResult = attachError(SSOResult.COMMON_ERROR_DECRYPT_FAIL, e, null, loginID);
                            finishSession(callback);
                            return;
                        }
                    }

                    // The session token is encrypted as raw bytes with the same key as the rest of
                    // the request, so the server can read it with the same sessionKey.
                    if ("26".equals(oauthRequest.getBodyData().getServiceType()) || "21".equals(oauthRequest.getBodyData().getServiceType())) {
                        String otsSessionKey = afterLinkInfo.getSessionToken();
                        try {
                            if (!TextUtils.isEmpty(otsSessionKey)) {
                                byte[] rawData = CommonUtils.toBytes(otsSessionKey);
                                String encrypted = new AesEncryptor(aesKey).encryptBytes(rawData);
                                oauthRequest.getBodyData().setSessionToken(encrypted);
                            }
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                            lastResult = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e, null, loginID);
                            finishSession(callback);
                            return;
                        }
                    }

                    // 약관 채널 정보 설정
                    if ("2A".equals(oauthRequest.getBodyData().getServiceType())) {
                        String termsChannelId = afterLinkInfo.getChannelId();
                        String termsOfferStlId = afterLinkInfo.getTermsOfferId();

                        oauthRequest.getBodyData().setTermsChannelId(termsChannelId);
                        oauthRequest.getBodyData().setTermsOfferStlId(termsOfferStlId);
                    }

                    // Validation runs last, after every body field for the final service type has
                    // been set.
                    if( !RequestValidator.isValidRequest(oauthRequest, oauthRequest.getBodyData().getServiceType()) ) {
                        lastResult = SSOResult.COMMON_ERROR_INVAILD_PARAM;
                        finishSession(callback);
                        return;
                    }

                    final long startTime = System.currentTimeMillis();
                    // A final array lets the inner callback hand the type-20 login ID and session
                    // ID to the follow-up login. Slot 0 holds the login ID and slot 1 holds the
                    // session ID.
                    final String[] appLogin = new String[2]; // for appLogin
                    lastResult = openWebviewUrl(oauthRequest, "/auth/authorize.do", oidc, new AuthCallback() {
                        @Override
                        public void onEvent(String result, String data) {
                            channelData = null;
                            lastResult = SSOResult.COMMON_SUCCESS;
                            if( "OK".equals(result) ) {
                                HashMap<String, String> json = null;
                                try {
                                    // A parse failure leaves json null, so the outer else below
                                    // sets the final result.
                                    json = JsonParser.fromJson(data, HashMap.class);
                                } catch (Exception e) {
                                    lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, e, "/auth/authorize.do", loginID, oauthRequest.getQueryString());
                                }

                                if( json != null ) {
                                    if( json.containsKey("error") && !"".equals(json.get("error")) ) {
                                        // Error 3899 switches to in-app login with service type
                                        // 90. The callback is passed on, and this path does not
                                        // call finishSession.
                                        if( "3899".equals(json.get("error")) ) {
                                            String loginId = json.get("login_id");
                                            LoginWithWebviewParam inAppLinkInfo = new LoginWithWebviewParam();
                                            inAppLinkInfo.setSsoLoginID(loginId);
                                            inAppLinkInfo.setServiceType("90");
                                            loginByInApp(appContext, oidc, inAppLinkInfo, callback);
                                            return;
                                        }

                                        lastResult = SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR;
                                        channelData = json;
                                    } else {
                                        String resultLoginID = null;
                                        String sessionID = null;
                                        String ssoToken = null;
                                        String realYN = null;
                                        String tokenCreateTime = null;
                                        String visibleType = null;
                                        String refreshYN = null;
                                        String autoLoginYN = null;
                                        String accessToken = null;
                                        // These three default to "" rather than null, because they
                                        // are stored and joined into the sync string as they are.
                                        String mdnId = "";
                                        String emailVerifiedYn = "";
                                        String mdnVerifiedYn = "";
                                        if (json.containsKey("sso_login_id")) {
                                            // A blank value is treated as absent. Later checks on
                                            // null then catch it as a non-standard result.
                                            resultLoginID = json.get("sso_login_id").trim();
                                            resultLoginID = resultLoginID.length() == 0 ? null : resultLoginID;
                                        }
                                        if (json.containsKey("sso_session_id")) {
                                            sessionID = json.get("sso_session_id").trim();
                                            sessionID = sessionID.length() == 0 ? null : sessionID;
                                        }
                                        if (json.containsKey("sso_token")) {
                                            try {
                                                String encryptedToken = json.get("sso_token");
                                                ssoToken = new AesEncryptor(aesKey).decrypt(encryptedToken).trim();
                                            } catch (Exception e) {
                                                lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_DECRYPT_FAIL, e, "/auth/authorize.do", loginID, oauthRequest.getQueryString());
                                            }

                                            // The encrypted token is removed even when decryption
                                            // fails, so it never appears in channelData.
                                            // sso_login_id, sso_session_id and local_auto_login_yn
                                            // stay in json.
                                            json.remove("sso_token");
                                        }
                                        if (json.containsKey("sso_real_yn")) {
                                            realYN = json.get("sso_real_yn").trim();
                                            json.remove("sso_real_yn");
                                            realYN = realYN.length() == 0 ? null : realYN;
                                        }
                                        if (json.containsKey("sso_create_date")) {
                                            tokenCreateTime = json.get("sso_create_date").trim();
                                            json.remove("sso_create_date");
                                            tokenCreateTime = tokenCreateTime.length() == 0 ? null : tokenCreateTime;
                                        }
                                        if (json.containsKey("sso_refresh_yn")) {
                                            refreshYN = json.get("sso_refresh_yn").trim();
                                            json.remove("sso_refresh_yn");
                                            refreshYN = refreshYN.length() == 0 ? null : refreshYN;
                                        }
                                        // A missing or blank refresh flag counts as "Y", so the
                                        // token is saved unless the server explicitly says "N".
                                        if (refreshYN == null) {
                                            refreshYN = "Y";
                                        }
                                        if (json.containsKey("visible_type")) {
                                            visibleType = json.get("visible_type").trim();
                                            json.remove("visible_type");
                                        }
                                        if (json.containsKey("local_auto_login_yn")) {
                                            autoLoginYN = json.get("local_auto_login_yn").trim();
                                        }
                                        if (json.containsKey("access_token")) {
                                            accessToken = json.get("access_token");
                                            try {
                                                accessToken = new AesEncryptor(aesKey).decrypt(accessToken);
                                            } catch (Exception e) {
                                                lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_DECRYPT_FAIL, e, "/auth/authorize.do", loginID, oauthRequest.getQueryString());
                                            }
                                            json.remove("access_token");
                                        }
                                        if (json.containsKey("sso_mdn_id")) {
                                            mdnId = CommonUtils.safeString(json.get("sso_mdn_id"));
                                            json.remove("sso_mdn_id");
                                        }
                                        if (json.containsKey("email_verified_yn")) {
                                            emailVerifiedYn = CommonUtils.safeString(json.get("email_verified_yn"));
                                            json.remove("email_verified_yn");
                                        }
                                        if (json.containsKey("mdn_verified_yn")) {
                                            mdnVerifiedYn = CommonUtils.safeString(json.get("mdn_verified_yn"));
                                            json.remove("mdn_verified_yn");
                                        }

                                        // Any decrypt failure above has already replaced
                                        // COMMON_SUCCESS, so in that case nothing is saved.
                                        if( lastResult == SSOResult.COMMON_SUCCESS ) {
                                            Logger.logApiCall(DefaultConstants.sessionPrefix, "API Call", "success", appName, "/auth/authorize.do," + (System.currentTimeMillis() - startTime));

                                            boolean isRefresh = !"N".equalsIgnoreCase(refreshYN);
                                            boolean isLocalYN = "Y".equalsIgnoreCase(autoLoginYN);

                                            // An access token with a login ID takes precedence.
                                            // The SSO token is then not stored, even if one was
                                            // returned.
                                            if (!TextUtils.isEmpty(resultLoginID) && !TextUtils.isEmpty(accessToken)) {
                                                getDBHandler(appContext).saveAccessToken(resultLoginID, accessToken);
                                                lastResult = SSOResult.COMMON_SUCCESS;
                                                channelData = json;
                                            } else if( ssoToken != null && (isRefresh || isLocalYN) ) {
                                                if( resultLoginID == null || sessionID == null || realYN == null || tokenCreateTime == null) { // 결과값 이상
                                                    lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_NON_STANDARD_WEBVIEW, null, "/auth/authorize.do", loginID, oauthRequest.getQueryString());
                                                } else {
                                                    long tokenCreateTimeMs = -1;
                                                    try {
                                                        // The create date is 14 digits in yyyyMMddHHmmss
                                                        // form. If it cannot be parsed, the current time is
                                                        // used instead.
                                                        tokenCreateTimeMs = CommonUtils.parseDate("yyyyMMddHHmmss", tokenCreateTime);
                                                    } catch (ParseException e) {
                                                        Logger.error(e.getMessage());
                                                        tokenCreateTimeMs = System.currentTimeMillis();
                                                    }

                                                    getDBHandler(appContext).saveToken(resultLoginID, sessionID, ssoToken, realYN, tokenCreateTimeMs, isLocalYN, mdnId, emailVerifiedYn, mdnVerifiedYn);
                                                    // Only non-local tokens are synced. The payload
                                                    // joins eight fields with ":" in this fixed order:
                                                    // login ID, session, token, realYN, create time in
                                                    // ms, mdnId, emailVerified, mdnVerified.
                                                    if( !isLocalYN )
                                                        getConnectionManager(appContext).StartSync(new Object[]{1, resultLoginID + ":" + sessionID + ":" + ssoToken + ":" + realYN + ":" + String.valueOf(tokenCreateTimeMs) + ":" + mdnId + ":" + emailVerifiedYn + ":" + mdnVerifiedYn});

                                                    // Remembers the new login for the type-93 follow-up.
                                                    // This happens only for a type-20 request that had
                                                    // in-app enabled.
                                                    if("Y".equals(oauthRequest.getBodyData().getEnableInapp()) && "20".equals(oauthRequest.getBodyData().getServiceType())) {
                                                        appLogin[0] = resultLoginID;
                                                        appLogin[1] = sessionID;
                                                    }

                                                    lastResult = SSOResult.COMMON_SUCCESS; // 결과값 정상
                                                    channelData = json;
                                                }
                                            } else {
                                                channelData = json;
                                            }
                                        }

                                        // The visible type is stored even when this response
                                        // produced an error result.
                                        if( visibleType != null )
                                            dbHandler.putString("PREF_VISIBLE_TYPE", visibleType);
                                    }
                                } else {
                                    lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, null, "/auth/authorize.do", loginID, oauthRequest.getQueryString());
                                }
                            } else if("CANCEL".equals(result)) {
                                lastResult = SSOResult.COMMON_ERROR_USER_CANCEL;
                            } else if("SSL_VERIFY_FAIL".equals(result)) {
                                lastResult = SSOResult.COMMON_ERROR_SSL_VERIFY_ERROR;
                            } else if("FAIL".equals(result)) {
                                lastResult = SSOResult.COMMON_ERROR_NETWORK_ERROR_WEBVIEW;
                            } else if("SELECTID".equals(result) || "SELECTID_LOGOUT".equals(result) || "NEWID".equals(result)) {
                                lastResult = SSOResult.COMMON_SUCCESS;
                            } else {
                                lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, null, "/auth/authorize.do", loginID, oauthRequest.getQueryString());
                            }

                            if( lastResult == SSOResult.COMMON_SUCCESS ) {
                                if( "SELECTID".equals(result) || "SELECTID_LOGOUT".equals(result) || "NEWID".equals(result) ) {
                                    SelectUserIdParam selectUserIdParam = new SelectUserIdParam();
                                    selectUserIdParam.setResultCode(result);
                                    selectUserIdParam.setLoginID(data);
                                    selectUserIdParam.setLinkChannelName(linkChannelName);
                                    selectUserIdParam.setLinkChannelID(linkChannelID);
                                    selectUserIdParam.setLinkIsRealName(linkIsRealName);
                                    handleSelectUserIdResult(oidc, selectUserIdParam, callback);
                                } else if(!TextUtils.isEmpty(appLogin[0]) && !TextUtils.isEmpty(appLogin[1]) ) {
                                    LoginWithWebviewParam autoLoginParam = new LoginWithWebviewParam();
                                    autoLoginParam.setServiceType("93");
                                    autoLoginParam.setServiceTypeChangeAble(false);
                                    autoLoginParam.setSsoLoginID(appLogin[0]);
                                    autoLoginParam.setSessionId(appLogin[1]);
                                    autoLoginParam.setLocalAutoLogin(isLocalAutoLogin);

                                    lastResult = startWebviewLogin(oidc, autoLoginParam, callback);
                                } else {
                                    finishSession(callback);
                                }
                            } else {
                                finishSession(callback);
                            }
                        }

                        public void onError(SSOResult errorResult) {
                            lastResult = errorResult;
                            finishSession(callback);
                        }
                    });

                    // A non-success return from openWebviewUrl is logged with its code and elapsed
                    // time, and the session is finished here.
                    if(lastResult != SSOResult.COMMON_SUCCESS) {
                        Logger.logApiCall(DefaultConstants.sessionPrefix, "API Call", "fail", appName, "/auth/authorize.do [" + lastResult.getCode() + "],"  + (System.currentTimeMillis() - startTime));
                        finishSession(callback);
                    }
                } else {
                    // An unknown service type clears the body type and ends the session with an
                    // invalid-parameter error.
                    Logger.log(Logger.getTag(), "not match serviceType:" + serviceType);
                    oauthRequest.getBodyData().setServiceType(null);
                    lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("not match serviceType:" + serviceType), null, null);
                    finishSession(callback);
                }
            }

            public void onError(SSOResult errorResult) {
                lastResult = errorResult;
                finishSession(callback);
            }
        });

        return lastResult;
    }
}
