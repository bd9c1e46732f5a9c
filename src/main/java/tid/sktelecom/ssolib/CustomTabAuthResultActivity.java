/*
 * Runs a browser-based login through Chrome Custom Tabs and reports the outcome to one static
 * callback. createAuthIntent puts the authorize URL and the login state into the launch intent's
 * extras, and onCreate restores them from those extras or from a saved bundle. On the first
 * onResume, SslVerifyTask checks the host's TLS certificate. If that check passes,
 * startAuthSession binds an AuthSession, and openCustomTab opens the URL on that session. The
 * redirect comes back through createResultIntent and onNewIntent. The next onResume then either
 * exchanges the returned code through SSOAutoLoginTask or reports a cancel, and finishes.
 * mAuthState keeps onResume and onDestroy from reporting a result twice.
 */
package tid.sktelecom.ssolib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import tid.sktelecom.ssolib.exception.SSOException;
import tid.sktelecom.ssolib.customtabs.AuthSession;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.common.RequestValidator;

import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSORequest;
import tid.weldano.ssolib.model.SSOToken;

public class CustomTabAuthResultActivity extends Activity implements AuthSession.Listener {

    /**
     * onResult carries a final result plus optional extra data. onLoginParam is used instead when
     * the flow hands the caller a LoginWithWebviewParam whose service type the caller should log
     * in with.
     */
    protected interface AuthResultCallback {

        void onResult(SSOResult result, HashMap<String, String> extra);

        void onLoginParam(LoginWithWebviewParam param);
    }

    /**
     * Stays NOT_STARTED until the SSL check succeeds, becomes STARTED in startAuthSession, and
     * becomes FINISHED once a result has been delivered, which stops onDestroy from also reporting
     * a cancel.
     */
    private AuthState mAuthState = AuthState.NOT_STARTED;
    /**
     * Full authorize URL built by createAuthIntent and loaded into the Custom Tab.
     */
    private String mAuthRequestUrl;
    private HashMap<String, String> mOidcParams;
    private String mAppName;
    private String mCodeVerifier;
    /**
     * Value of the "code" extra, copied into the login param. It is distinct from the
     * authorization code parsed out of the redirect query.
     */
    private String mAuthCode;
    private String mServiceType;
    /**
     * Set only for service types "85" and "87"; null otherwise.
     */
    private String mAuthLinkChannelId;
    private String mAuthMultiAppLinkCode;
    private Context mContext;

    /**
     * The callback is static, so it is shared by every instance. It must be set before the
     * activity starts, because restoreState and every result path read it.
     */
    protected static void setCallback(AuthResultCallback callback) {
        mCallback = callback;
    }

    protected static void clearCallback() {
        mCallback = null;
    }

    protected static AuthResultCallback getCallback() {
        return mCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssolib_activity_sso_request);
        mContext = this;
        // A fresh launch reads the extras from createAuthIntent; a recreated activity reads the
        // bundle written by onSaveInstanceState, which uses the same keys.
        if (savedInstanceState == null) {
            restoreState(getIntent().getExtras());
        } else {
            restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume's getIntent().getData() sees the redirect
        // URI. Without this, the original launch intent would have no data, and the redirect would
        // be handled as a cancel.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("mAuthState:" + mAuthState);
        // The first resume only starts the SSL check and returns. Everything after that point is
        // driven by the task's onVerifyResult on the main thread.
        if (mAuthState == AuthState.NOT_STARTED) {
            SslVerifyTask task = new SslVerifyTask();
            task.execute(DefaultConstants.getHostUrl());
            return;
        }
        // On any later resume, data on the intent means the redirect arrived. No data means the
        // user came back without completing the login, which is reported as a cancel.
        if (getIntent().getData() != null) {
            handleUnifiedAuthorization();
        } else {
            handleAuthorizationCanceled();
        }
        // FINISHED is set before finish() so that onDestroy's check skips its cancel report.
        mAuthState = AuthState.FINISHED;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAuthSession != null) {
            mAuthSession.unbind((Activity) this);
            mAuthSession.setListener((AuthSession.Listener) null);
        }
        // Covers destruction with no redirect data and no result delivered yet, for example while
        // the SSL check is still running, and reports a user cancel once.
        if (getIntent().getData() == null &&  mAuthState != AuthState.FINISHED && mCallback != null) {
            mAuthState = AuthState.FINISHED;
            mCallback.onResult(SSOResult.COMMON_ERROR_USER_CANCEL,null);
        }
    }

    @Override
    public void onAuthCompleted() {

    }

    @Override
    public void openCustomTab() {
        Logger.debug(Logger.getTag(),"[chrome]request url:" + mAuthRequestUrl);
        // Needs startAuthSession to have run first; until then mAuthSession is null.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(mAuthSession.getSession()).build();
        customTabsIntent.intent.setData(Uri.parse(mAuthRequestUrl));
        startActivity(customTabsIntent.intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the extras written by createAuthIntent, so restoreState reads a launch
        // intent and a saved bundle the same way.
        outState.putSerializable("authStarted", mAuthState);
        outState.putString("authRequest", mAuthRequestUrl);
        outState.putSerializable("authOidcParams", mOidcParams);
        outState.putString("authAppName", mAppName);
        outState.putString("authVerifier", mCodeVerifier);
        outState.putString("code", mAuthCode);
        outState.putString("authServiceType", mServiceType);
        outState.putString("authLinkChannelId", mAuthLinkChannelId);
        outState.putString("authMultiAppLink", mAuthMultiAppLinkCode);
    }

    /**
     * Marks the state STARTED whatever bind returns. A false result makes onVerifyResult fall back
     * to onLoginParam and finish.
     */
    private boolean startAuthSession() {
        // Auth Session 시작!!
        mAuthSession = new AuthSession();
        mAuthSession.setListener((AuthSession.Listener) this);
        boolean authSessionStarted = mAuthSession.bind(this);
        mAuthState = AuthState.STARTED;
        return authSessionStarted;
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A launch intent carries no "authStarted" extra, so on first creation this is null
            // and falls back to NOT_STARTED.
            mAuthState = (AuthState) savedInstanceState.getSerializable("authStarted");
            if(mAuthState == null) {
                mAuthState = AuthState.NOT_STARTED;
            }
            mAuthRequestUrl = savedInstanceState.getString("authRequest");
            mOidcParams = (HashMap<String, String>) savedInstanceState.getSerializable("authOidcParams");
            mAppName = savedInstanceState.getString("authAppName");
            mCodeVerifier = savedInstanceState.getString("authVerifier");
            mAuthCode = savedInstanceState.getString("code");
            mServiceType = savedInstanceState.getString("authServiceType");
            mAuthLinkChannelId = savedInstanceState.getString("authLinkChannelId");
            mAuthMultiAppLinkCode = savedInstanceState.getString("authMultiAppLink");
        }else{
            Logger.debug(Logger.getTag(),"No stored state - unable to handle response");
            if(mCallback != null){
                SSOResult errorResult = SSOResult.COMMON_ERROR_UNKNOWN;
                errorResult.setErrorInfo(new Exception("No stored state - unable to handle response"), null, null, null);
                mCallback.onResult(errorResult, null);
            }
            finish();
        }
    }

    public static Intent createAuthIntent(Context context, SSORequest loginRequest, HashMap<String, String> oidc, String packageName, String code, String codeVerifier, String serviceType) {
        String url = DefaultConstants.getHostUrl() + "/auth/authorize.do?" + loginRequest.getQueryString();
        Intent intent = new Intent(context, CustomTabAuthResultActivity.class);
        intent.setAction("tid.sktelecom.ssolib.REQUEST_LOGIN");
        intent.putExtra("authRequest", url);
        intent.putExtra("authOidcParams", oidc);
        intent.putExtra("authAppName", packageName);
        intent.putExtra("authVerifier", codeVerifier);
        intent.putExtra("code", code);
        intent.putExtra("authServiceType", serviceType);
        if("85".equals(serviceType)|| "87".equals(serviceType)){ // To pass the AuthLinkChannelId parameter to Result Activity.
            intent.putExtra("authLinkChannelId", loginRequest.getBodyData().getLinkChannelID());
            intent.putExtra("authMultiAppLink", loginRequest.getBodyData().getMultiAppLinkCode());
        }
        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP with SINGLE_TOP reuses
        // an instance that is already running instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Wraps the redirect URI as intent data. With SINGLE_TOP and CLEAR_TOP, the running instance
     * receives it through onNewIntent, and onResume then takes the data branch.
     */
    public static Intent createResultIntent(Context context, Uri responseUri) {
        Intent intent = new Intent(context, CustomTabAuthResultActivity.class);
        intent.setData(responseUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void handleUnifiedAuthorization() {
        Logger.debug(Logger.getTag(),"handleUnifiedAuthorization");
        Uri resultUri = getIntent().getData();
        if(resultUri != null) {
            try {
                String query = resultUri.getQuery();
                Logger.debug(Logger.getTag(),"resultString:"+query);
                if (!TextUtils.isEmpty(query)) {
                    // The test is a plain substring check on the whole query, made before the
                    // "error" test. A query containing both words takes this branch, where
                    // parseAuthCode throws SERVER_RESULT_ERROR if "error" has a non-empty value. A
                    // non-empty query containing neither word reports nothing here.
                    if (query != null && query.contains("code")) {
                        LoginWithWebviewParam param = new LoginWithWebviewParam();
                        param.setServiceType(mServiceType);
                        param.setCode(mAuthCode);
                        if ("85".equals(mServiceType)||"87".equals(mServiceType)) {// To pass the AuthLinkChannelId parameter to APP Level.
                            param.setLinkChannelID(mAuthLinkChannelId);
                            param.setMultiAppLinkCode(mAuthMultiAppLinkCode);
                        }
                        // Throws SSOException when the code is missing or malformed; the catch
                        // below turns that into a callback result.
                        String authCode = parseAuthCode(query);
                        // Only onAuthResult is forwarded to the callback; the listener's other
                        // events are ignored.
                        new SSOAutoLoginTask(mContext, mOidcParams, mAppName, new SSOAutoLoginTask.ResultListener() {
                            @Override
                            public void onAuthResult(SSOResult result, HashMap<String, String> extra) {
                                if (mCallback != null) {
                                    mCallback.onResult(result, extra);
                                }
                            }

                            @Override
                            public void onTokenList(SSOResult result, HashMap<String, Object> channel, List<SSOToken> tokenList) {

                            }

                            @Override
                            public void onLoginResult(SSOResult result, HashMap<String, String> channel, String loginId) {

                            }

                            @Override
                            public void onWebviewError(LoginWithWebviewParam loginWithWebviewParam, String errorCode) {

                            }
                        }).login(authCode, param,mCodeVerifier);
                    } else if (query != null && query.contains("error")) {
                        // finish() only schedules the close, so the callback calls below still run
                        // in this method.
                        finish();
                        if (mCallback != null) {
                            HashMap<String, String> channel = JsonParser.fromJson(CommonUtils.queryToJson(query), HashMap.class);
                            String errorCode = channel.get("error");
                            LoginWithWebviewParam param = new LoginWithWebviewParam();
                            if (!TextUtils.isEmpty(errorCode)) {
                                // Each of the three codes maps to a fallback service type: 3801 to
                                // "22", 3803 to "20" and 3802 to "23". The caller gets that param
                                // through onLoginParam rather than an error.
                                if ("3801".equals(errorCode) || "3802".equals(errorCode) || "3803".equals(errorCode)) {
                                    if ("3801".equals(errorCode)) {
                                        param.setServiceType("22");
                                    } else if ("3803".equals(errorCode)) {
                                        param.setServiceType("20");
                                    } else {
                                        param.setServiceType("23");
                                    }
                                    mCallback.onLoginParam(param);
                                } else {
                                    // Any other non-empty error code is passed on with the whole
                                    // parsed query map as extra data.
                                    mCallback.onResult(SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR, channel);
                                }
                            } else {
                                throw new SSOException(SSOResult.COMMON_ERROR_RESULT_NON_STANDARD, new Exception("errorCode isEmpty"), null,null,null);
                            }
                        } else {
                            throw new SSOException(SSOResult.COMMON_ERROR_UNKNOWN, new Exception("ssoAuthResultCallback is null"), null,null,null);
                        }
                    }
                } else {
                    throw new SSOException(SSOResult.COMMON_ERROR_RESULT_NON_STANDARD, new Exception("resultString isEmpty"), null,null,null);
                }
            }
            catch (SSOException e) {
                Logger.error(Logger.getTag(), e.getMessage());
                if (mCallback != null) {
                    mCallback.onResult(e.getResult(), e.getErrorData());
                }
            } catch (Exception e) {
                Logger.error(Logger.getTag(), e.getMessage());
                SSOResult errorResult = attachError(SSOResult.COMMON_ERROR_UNKNOWN,e, null, null);
                if (mCallback != null) {
                    mCallback.onResult(errorResult, null);
                }
            }
        }
    }

    private void handleAuthorizationCanceled() {
        Logger.debug(Logger.getTag(),"handleAuthorizationCanceled");
        if(mCallback != null){
            mCallback.onResult(SSOResult.COMMON_ERROR_USER_CANCEL,null);
        }
    }

    /**
     * Converts the query to JSON with CommonUtils and requires the trimmed text to start with "{"
     * and end with "}", otherwise it throws NETWORK_ERROR with the text. A non-empty "error" value
     * throws SERVER_RESULT_ERROR carrying the map. A missing or empty "code" throws
     * RESULT_TYPE_ERROR. Otherwise the code is returned.
     */
    private String parseAuthCode(String paramString) throws SSOException {
        String result = CommonUtils.queryToJson(paramString);
        if(result.trim().startsWith("{") && result.trim().endsWith("}")) {
            HashMap<String, String> channelData;
            try {
                channelData = JsonParser.fromJson(result, HashMap.class);
            } catch (Exception e) {
                throw new SSOException(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR,e, null,null,null);
            }
            if(channelData != null) {
                if(channelData.containsKey("error") && !("".equals(channelData.get("error")))){
                    throw new SSOException(SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR, channelData);
                }

                String authCode = channelData.get("code");
                if(!TextUtils.isEmpty(authCode)){
                    return authCode;
                }else{
                    throw new SSOException(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR,new Exception("KEY_AUTH_CODE is null"), null,null,null);
                }
            }else{
                throw new SSOException(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR,new Exception("channelData is null"), null,null,null);
            }
        }else{
            throw new SSOException(SSOResult.COMMON_ERROR_NETWORK_ERROR,new Exception("result:"+result), null,null,null);
        }
    }

    /**
     * Needs non-null oidcParams and param and a non-empty sessionKey, otherwise it throws
     * INVAILD_PARAM naming all three values. For service types "90", "93" and "85", the stored
     * login ID is AES-encrypted with secretKey, or the device ID is used when no login ID is
     * stored. Other types leave ssoLoginID null.
     */
    public static SSORequest buildSsoRequest(Context context, HashMap<String, String> oidcParams, LoginWithWebviewParam param, String appName, String sessionKey, String secretKey) throws SSOException {
        if (oidcParams != null && param != null && !TextUtils.isEmpty(sessionKey)) {
            String kid = new DBHandler2(context).getString("PREF_RSA_KID", null);
            String serviceName = CommonUtils.getDeviceName(context);
            String serviceType = param.getServiceType();
            String ssoLoginID = null;
            if ("90".equals(serviceType) || "93".equals(serviceType) || "85".equals(serviceType)) {
                String ssoID = CommonUtils.getStoredLoginId(context);
                AesEncryptor encryptor;
                try {
                    encryptor = new AesEncryptor(secretKey);
                    ssoLoginID = encryptor.encrypt(TextUtils.isEmpty(ssoID) ? CommonUtils.getDeviceId(context,true) : ssoID);
                } catch (Exception exception) {
                    throw new SSOException(SSOResult.COMMON_ERROR_ENCRYPT_FAIL,exception, null, null,null);
                }
            }
            String authType = CommonUtils.getDeviceId(context,true);

            SSORequest request = new SSORequest.SSORequestBuilder(oidcParams, CommonUtils.getImei(context), authType, ssoLoginID, appName, param).
                    sessionKey(sessionKey).
                    ssoSessions().
                    serviceType().
                    deviceName(serviceName).
                    addCodeVerifier().
                    addCodeChallenge().
                    kid(kid).
                    ssoLoginId().
                    setAccessToken().
                    channelId().
                    build();
            String serverServiceType = request.getBodyData().getServiceType();
            // Validation uses the service type from the built request body, which can differ from
            // the param's own value.
            if (!RequestValidator.isValid(request, serverServiceType)) {
                throw new SSOException(SSOResult.COMMON_ERROR_INVAILD_PARAM);
            } else {
                return request;
            }
        } else {
            SSOResult ssoResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM,new Exception("oidcParam:" + oidcParams + ", loginWithWebviewParam:" + param
                    + ", sessionKey:" + sessionKey), null, null);
            throw new SSOException(ssoResult);
        }
    }

    /**
     * Writes the error details into the given result and returns that same object, so the details
     * travel with it to the callback.
     */
    private static SSOResult attachError(SSOResult ssoResult, Throwable throwable, String requestURI, String loginId) {
        ssoResult.setErrorInfo(throwable, requestURI, loginId,null);
        return ssoResult;
    }

    /**
     * One static slot for all instances, kept until clearCallback or setCallback replaces it.
     */
    private static AuthResultCallback mCallback;
    private AuthSession mAuthSession;

    /**
     * Enum values are Serializable, which lets putSerializable store the state in a Bundle.
     */
    private enum AuthState {
        NOT_STARTED,
        STARTED,
        FINISHED
    }

    /**
     * Runs the certificate check on a background thread and delivers the outcome on the main
     * thread through onPostExecute. conn and inputStream are fields so the finally block can close
     * them. throwable keeps the failure for the error report.
     */
    private class SslVerifyTask extends AsyncTask<String, Void, Boolean> {
        private String url;
        private HttpsURLConnection conn;
        private InputStream inputStream;
        private Throwable throwable;

        @Override
        protected Boolean doInBackground(String... urlList) {
            return verifySslCertificate(urlList);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onVerifyResult(result);
        }

        /**
         * Checks the host name of the server certificate with the default verifier,
         * then opens one connection to the server. Any exception fails the check.
         */
        protected Boolean verifySslCertificate(String... params) {
            // Only the first URL is checked.
            this.url = params[0];

            if (shouldSkipVerify()) {
                return true;
            }

            if(url.startsWith("https://")){
                boolean verifyResult = false;
                try {
                    // Passing null for all three init arguments selects the platform's default key
                    // managers, trust managers and random source.
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, null);
                    URL urlObj = new URL(url);
                    SocketFactory socketFactory = SSLSocketFactory.getDefault();
                    int port = urlObj.getPort();
                    if(port <= 0){
                        port = 443;
                    }
                    // getSession() runs the TLS handshake on this socket, and the host name is
                    // then checked against the peer certificate with the default verifier.
                    SSLSocket socket = (SSLSocket) socketFactory.createSocket(urlObj.getHost(), port);
                    HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    SSLSession session = socket.getSession();
                    boolean peerVerified = defaultVerifier.verify(urlObj.getHost(), session);
                    // The probe socket is closed whatever the result; a failure to close is only
                    // logged.
                    try{
                        socket.close();
                    }catch (Exception e){
                        Logger.warn("exception="+e.toString());
                    }
                    // If the host check passes, or when DefaultConstants.debugEnabled is set, a
                    // second connection makes a real request. getInputStream throws on handshake
                    // or HTTP failure, for example FileNotFoundException on a 404, and that makes
                    // the check fail.
                    if (peerVerified || DefaultConstants.debugEnabled) {
                        conn = (HttpsURLConnection) urlObj.openConnection();
                        SSLSocketFactory socketFactory2 = sslContext.getSocketFactory();
                        conn.setSSLSocketFactory(socketFactory2);
                        conn.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String s, SSLSession sslSession) {
                                // With the same debug flag set, this verifier accepts any host
                                // name.
                                if(DefaultConstants.debugEnabled){
                                    return true;
                                }
                                HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                                boolean verified = hostnameVerifier.verify(s, sslSession);
                                return verified;
                            }
                        });
                        inputStream = conn.getInputStream();
                        conn.disconnect();
                        inputStream.close();
                        verifyResult = true;
                    } else {
                        // Returning here leaves throwable null, so the SSL error report carries no
                        // exception.
                        return false;
                    }
                } catch (SSLHandshakeException e) {
                    Logger.error(e.getMessage());
                    throwable = e;
                    verifyResult = false;
                } catch (FileNotFoundException e) {
                    Logger.error(e.getMessage());
                    throwable = e;
                    verifyResult = false;
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    throwable = e;
                    verifyResult = false;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }
                    if(inputStream != null){
                        try {
                            inputStream.close();
                            inputStream = null;
                        } catch (IOException e) {
                            Logger.error(e.getMessage());
                        }
                    }
                }
                return verifyResult;
            }

            return true;
        }

        /**
         * Always returns false, so https URLs are always checked.
         */
        private boolean shouldSkipVerify() {
            return false;
        }

        /**
         * Runs on the main thread. On success it binds the session and waits for the tab. If
         * binding fails, the callback gets a param with type "11" when stored tokens exist, else
         * "10", and the activity finishes. On failure it reports SSL_VERIFY_ERROR with the stored
         * throwable and URL.
         */
        protected void onVerifyResult(Boolean result) {
            if(result){
                Logger.debug(Logger.getTag(),"SSL verify success.");
                if(!startAuthSession()){
                    if(mCallback != null){
                        LoginWithWebviewParam param = new LoginWithWebviewParam();
                        if(SSOInterface.getDBHandler(mContext).getTokenList().size() > 0) {
                            param.setServiceType("11");
                        }else{
                            param.setServiceType("10");
                        }
                        mCallback.onLoginParam(param);
                    }
                    finish();
                }
            }else{
                Logger.debug(Logger.getTag(),"SSL verify fail.");
                if(mCallback != null){
                    SSOResult errorResult = attachError(SSOResult.COMMON_ERROR_SSL_VERIFY_ERROR,throwable, url, null);
                    mCallback.onResult(errorResult, null);
                }
                finish();
            }

        }
    }
}
