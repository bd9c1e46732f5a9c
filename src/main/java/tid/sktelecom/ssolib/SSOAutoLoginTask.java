package tid.sktelecom.ssolib;

import android.content.Context;
import android.text.TextUtils;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.common.RsaUtil;
import tid.sktelecom.ssolib.db.DBHandler;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.exception.SSOException;
import tid.sktelecom.ssolib.http.HttpCallback;
import tid.sktelecom.ssolib.http.HttpCallbackWrapper;
import tid.sktelecom.ssolib.http.HttpClient;
import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSORequest;
import tid.weldano.ssolib.BlockStoreHandler;
import tid.weldano.ssolib.model.SSOResponse;
import tid.weldano.ssolib.model.SSOToken;

/**
 * The unified (access-token) logins, each one request to the SSO server: an authorization code of the
 * in-app login exchanged with its PKCE verifier, a FIDO login's code, an SSO token turned into an
 * access token, an auto login with the access token kept, a web session for the app's login, and the
 * device's login ids. Each request carries a new AES key, sealed with the server's RSA key as its
 * session key, and the tokens in the answer come encrypted with it. An access token received is kept
 * for its login id, with the device's unified id, and backed up (Block Store).
 */
public class SSOAutoLoginTask {

    public interface ResultListener {
        void onAuthResult(SSOResult result, HashMap<String, String> channelData);

        void onTokenList(SSOResult result, HashMap<String, Object> channelData, List<SSOToken> tokenList);

        void onLoginResult(SSOResult result, HashMap<String, String> channelData, String loginId);

        /**
         * The server refused the access token with one of DefaultConstants' primary or secondary
         * codes: the login goes on in the web view with param.
         */
        void onWebviewError(LoginWithWebviewParam param, String errorCode);
    }

    private interface Answer {
        void onAnswer(SSOResponse response, AesEncryptor key);
    }

    private final Context context;
    private final HashMap<String, String> oidc;
    private final String appName;
    private final ResultListener listener;

    public SSOAutoLoginTask(Context context, HashMap<String, String> oidc, String appName, ResultListener listener) {
        this.context = context;
        this.oidc = oidc;
        this.appName = appName;
        this.listener = listener;
    }

    /**
     * A web session for the app's login (ssoLoginID, or the current one when null).
     */
    public void start(String ssoLoginID, boolean isLocalAutoLogin) {
        final String loginId = TextUtils.isEmpty(ssoLoginID) ? getDBHandler().getCurrentLoginId() : ssoLoginID;
        final SSORequest request = newRequest("92");
        request.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");
        send("/sso/api/v1/app2web.do", request, new Sealer() {
            @Override
            public void seal(SSORequest request, AesEncryptor key) throws Exception {
                sealCredentials(request, key, loginId, getDBHandler().getSSOToken(String.valueOf(loginId), isLocalAutoLogin));
            }
        }, new Answer() {
            @Override
            public void onAnswer(SSOResponse response, AesEncryptor key) {
                listener.onAuthResult(SSOResult.COMMON_SUCCESS, response.getChannelData());
            }
        });
    }

    /**
     * The SSO token of a login turned into an access token; the listener gets the login id.
     */
    public void start(final String encKey, final SSOToken token) {
        SSORequest request = newRequest("12");
        request.getBodyData().setKID(encKey);
        send("/sso/api/v1/unifiedToken.do", request, new Sealer() {
            @Override
            public void seal(SSORequest request, AesEncryptor key) throws Exception {
                sealCredentials(request, key, null, token);
            }
        }, new Answer() {
            @Override
            public void onAnswer(SSOResponse response, AesEncryptor key) {
                String loginId = keep(response, key);
                if (loginId == null) {
                    listener.onLoginResult(SSOResult.COMMON_ERROR_RESULT_NON_STANDARD, response.getChannelData(), null);
                } else {
                    listener.onLoginResult(SSOResult.COMMON_SUCCESS, response.getChannelData(), loginId);
                }
            }
        });
    }

    /**
     * The logins that the server knows on this device; the channel data holds them under
     * "sso_login_id_list".
     */
    public void startLoginIdList(String deviceId, boolean isRealName) {
        SSORequest request = newRequest("11");
        request.getDeviceInfo().setDeviceId(deviceId);
        request.getBodyData().setRealNameYn(isRealName ? "Y" : "N");
        send("/sso/api/v1/loginidlist.do", request, null, new Answer() {
            @Override
            public void onAnswer(SSOResponse response, AesEncryptor key) {
                ArrayList<SSOToken> tokens = new ArrayList<>();
                String ids = response.getChannelData().get("sso_login_id_list");
                if (!TextUtils.isEmpty(ids)) {
                    for (String entry : ids.split(",")) {
                        String[] idAndReal = entry.split(":");
                        SSOToken token = new SSOToken();
                        token.setLoginID(idAndReal[0]);
                        token.setRealYN(idAndReal.length > 1 ? idAndReal[1] : "N");
                        tokens.add(token);
                    }
                }
                HashMap<String, Object> channelData = new HashMap<String, Object>(response.getChannelData());
                channelData.put("sso_login_id_list", tokens);
                listener.onTokenList(SSOResult.COMMON_SUCCESS, channelData, tokens);
            }
        });
    }

    /**
     * An auto login (service types 12, 87 and 1B) with the access token kept for param's login id.
     */
    public void login(final LoginWithWebviewParam param) {
        final String loginId = param.getLoginID();
        SSORequest request = newRequest(param.getServiceType());
        request.getBodyData().setLinkChannelID(param.getLinkChannelID());
        request.getBodyData().setMultiAppLinkCode(param.getMultiAppLinkCode());
        request.getBodyData().setChannelAgreeProcess(param.getLinkIsAgreeProcess() ? "Y" : "N");
        if (param.getIsWidget()) request.getBodyData().setIsWidget("Y");
        if (param.getIsBackground()) request.getBodyData().setIsBackground("Y");
        send("/sso/api/v1/autologin.do", request, new Sealer() {
            @Override
            public void seal(SSORequest request, AesEncryptor key) throws Exception {
                String accessToken = getDBHandler().getAccessToken(loginId);
                if (TextUtils.isEmpty(accessToken)) throw new SSOException(SSOResult.COMMON_ERROR_NO_TOKENS);
                request.getBodyData().setSSOLoginID(loginId);
                request.getBodyData().setAccessToken(key.encrypt(accessToken));
            }
        }, new Answer() {
            @Override
            public void onAnswer(SSOResponse response, AesEncryptor key) {
                keep(response, key);
                listener.onAuthResult(SSOResult.COMMON_SUCCESS, response.getChannelData());
            }
        }, param);
    }

    /**
     * The authorization code of the in-app login exchanged, with its PKCE verifier.
     */
    public void login(String authCode, LoginWithWebviewParam param, String codeVerifier) {
        SSORequest request = newRequest(param.getServiceType());
        request.getBodyData().setCode(authCode);
        request.getBodyData().setCodeVerifier(codeVerifier);
        request.getBodyData().setLinkChannelID(param.getLinkChannelID());
        request.getBodyData().setMultiAppLinkCode(param.getMultiAppLinkCode());
        send("/sso/api/v1/token.do", request, null, loggedIn());
    }

    /**
     * The code of a FIDO login (service type 1F) exchanged.
     */
    public void startWithParam(LoginWithWebviewParam param) throws SSOException {
        if (TextUtils.isEmpty(param.getOidcCode())) {
            throw new SSOException(SSOResult.COMMON_ERROR_INVAILD_PARAM);
        }
        SSORequest request = newRequest(param.getServiceType());
        request.getBodyData().setOidcCode(param.getOidcCode());
        send("/sso/api/v1/fidologin.do", request, null, loggedIn());
    }

    private Answer loggedIn() {
        return new Answer() {
            @Override
            public void onAnswer(SSOResponse response, AesEncryptor key) {
                if (keep(response, key) == null) {
                    listener.onAuthResult(SSOResult.COMMON_ERROR_RESULT_NON_STANDARD, response.getChannelData());
                } else {
                    listener.onAuthResult(SSOResult.COMMON_SUCCESS, response.getChannelData());
                }
            }
        };
    }

    private interface Sealer {
        void seal(SSORequest request, AesEncryptor key) throws Exception;
    }

    private SSORequest newRequest(String serviceType) {
        SSORequest request = new SSORequest();
        request.setOidc(oidc);
        request.setClientType("ANDROID");
        request.getDeviceInfo().setImei(CommonUtils.getImei(context));
        request.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(context, true));
        request.getDeviceInfo().setAppName(appName);
        request.getBodyData().setServiceType(serviceType);
        request.getBodyData().setUnifiedDeviceId(getDBHandler().getUnifiedDeviceId());
        return request;
    }

    private void send(String path, SSORequest request, Sealer sealer, Answer answer) {
        send(path, request, sealer, answer, null);
    }

    /**
     * Seals the request with a new key and posts it. A server error goes to the listener: to the web
     * view with webviewParam when it is one of the codes that call for it, else as a server error
     * with the server's code and description in the channel data.
     */
    private void send(final String path, final SSORequest request, Sealer sealer, final Answer answer,
            final LoginWithWebviewParam webviewParam) {
        final AesEncryptor key;
        try {
            key = new AesEncryptor(null);
            DBHandler2 pref = new DBHandler2(context);
            PublicKey publicKey = RsaUtil.getPublicKey(pref.getString("PREF_RSA_MODULUS", ""), pref.getString("PREF_RSA_EXPONENT", ""));
            request.getBodyData().setSessionKey(RsaUtil.encrypt(key.getKey(), publicKey));
            request.getBodyData().setKID(pref.getString("PREF_RSA_KID", null));
            if (sealer != null) sealer.seal(request, key);
        } catch (SSOException e) {
            listener.onAuthResult(e.getResult(), null);
            return;
        } catch (Exception e) {
            Logger.error(e.toString());
            SSOResult result = SSOResult.COMMON_ERROR_ENCRYPT_FAIL;
            result.setErrorInfo(e, path, null, null);
            listener.onAuthResult(result, null);
            return;
        }
        final long start = System.currentTimeMillis();
        HttpClient client = new HttpClient(context);
        client.setBody(request.getJsonString());
        client.request(path, HttpClient.SendType.SEND_TYPE_JSON, new HttpCallbackWrapper(new HttpCallback() {
            @Override
            public void onResult(String resultCode, String result) {
                SSOResponse response = JsonParser.fromJson(result, SSOResponse.class);
                if (response == null) {
                    listener.onAuthResult(SSOResult.COMMON_ERROR_JSON_PARSE, null);
                    return;
                }
                String error = response.getErrorCode();
                Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", TextUtils.isEmpty(error) ? "success" : "fail",
                        appName, path + "," + (System.currentTimeMillis() - start));
                if (TextUtils.isEmpty(error)) {
                    answer.onAnswer(response, key);
                } else if (webviewParam != null && (contains(DefaultConstants.primaryCodes, error) || contains(DefaultConstants.secondaryCodes, error))) {
                    // A refused access token (a primary code) is dropped; the login goes on as an
                    // ID/password login.
                    if (contains(DefaultConstants.primaryCodes, error)) getDBHandler().deleteAccessTokenById(webviewParam.getLoginID());
                    LoginWithWebviewParam next = new LoginWithWebviewParam();
                    next.setServiceType("10");
                    next.setLoginID(webviewParam.getLoginID());
                    next.setLinkChannelID(webviewParam.getLinkChannelID());
                    next.setLinkChannelName(webviewParam.getLinkChannelName());
                    listener.onWebviewError(next, error);
                } else {
                    HashMap<String, String> channelData = response.getChannelData();
                    channelData.put("error", error);
                    channelData.put("error_description", response.getErrorDescription());
                    listener.onAuthResult(SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR, channelData);
                }
            }

            @Override
            public void onError(SSOResult result) {
                listener.onAuthResult(result, null);
            }
        }));
    }

    /**
     * Keeps the access token of the answer (decrypted with the request's key) and the device's
     * unified id, and backs them up; gives the login id, or null when the answer has none.
     */
    private String keep(SSOResponse response, AesEncryptor key) {
        String loginId = response.getSSOLoginID();
        if (TextUtils.isEmpty(loginId) || response.getAccessTokenSet() == null) return null;
        try {
            getDBHandler().saveAccessToken(loginId, key.decrypt(response.getAccessTokenSet().getAccessToken()));
        } catch (Exception e) {
            Logger.error(e.toString());
            return null;
        }
        if (!TextUtils.isEmpty(response.getUnifiedDeviceId())) {
            getDBHandler().setUnifiedDeviceId(response.getUnifiedDeviceId());
        }
        BlockStoreHandler.update(context);
        return loginId;
    }

    private void sealCredentials(SSORequest request, AesEncryptor key, String loginId, SSOToken token) throws Exception {
        String accessToken = loginId == null ? null : getDBHandler().getAccessToken(loginId);
        if (!TextUtils.isEmpty(accessToken)) {
            request.getBodyData().setSSOLoginID(loginId);
            request.getBodyData().setAccessToken(key.encrypt(accessToken));
        } else if (token != null) {
            request.getBodyData().setSSOSessionID(token.getSessionID());
            request.getBodyData().setSSOToken(key.encrypt(token.getSSOToken()));
        } else {
            throw new SSOException(SSOResult.COMMON_ERROR_NO_TOKENS);
        }
    }

    private DBHandler getDBHandler() {
        return SSOInterface.getDBHandler(context);
    }

    private static boolean contains(String[] codes, String code) {
        for (String c : codes) {
            if (code.equals(c)) return true;
        }
        return false;
    }
}
