package tid.sktelecom.ssolib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.blockstore.Blockstore;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import tid.sktelecom.ssolib.b.DBHandler;
import tid.sktelecom.ssolib.b.DBHandler2;
import tid.sktelecom.ssolib.common.CallTracker;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.common.RequestValidator;
import tid.sktelecom.ssolib.http.HttpCallback;
import tid.sktelecom.ssolib.http.HttpCallbackWrapper;
import tid.sktelecom.ssolib.http.HttpClient;
import tid.sktelecom.ssolib.manager.ServiceConnectionManager;
import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSORequest;
import tid.sktelecom.ssolib.model.SSOResponse;
import tid.sktelecom.ssolib.model.SSOToken;
import tid.sktelecom.ssolib.model.SelectUserIdParam;
import tid.sktelecom.ssolib.service.SyncDelegate;

// This excerpt covers the static state, SDK setup, block store restore and the
// login entry points of SSOInterface. Members it uses that are declared in other parts:
// SSOResult loginWithWebview(HashMap<String, String> oidcParam, LoginWithWebviewParam param, ResultCallback callback)
// SSOResult startSelectUserIdLogin(HashMap<String, String> oidcParam, SelectUserIdParam selectUserIdParam, ResultCallback callback)
// boolean hasLoginId(Context context, String loginId)
// void finishSession(ResultCallback callback)
// private static synchronized void startTokenSync()
// private static SSOResult attachError(SSOResult ssoResult, Throwable throwable, String requestURI, String loginId)
// private static SSOResult attachErrorWithData(SSOResult ssoResult, Throwable throwable, String requestURI, String loginId, String requestData)
// private static void notifyResult(final Context context, final ResultCallback callback, final SSOResult resultCode)
public class SSOInterface {

    private static final Object lock = new Object();

    private static Context appContext;

    private static ServiceConnectionManager connectionManager;

    private static HttpClient httpClient;

    private static DBHandler dbHandler;

    private static String appName;
    static SSOResult lastResult;
    private static boolean readPhoneStateError;
    private static String cachedToken;
    private static String restoreUnifiedDeviceId; // Block Store로부터 복원된 DeviceId
    private static String accessToken;
    protected static AuthCallback listener;

    private static boolean initialized = false;
    private static boolean isIdle = true;
    static boolean isRealName = false;
    static boolean isChnlLogin = false;
    static String clientID = null;
    static String clientName = null;

    private static String linkChannelName = null;

    private static List<SSOToken> ssoTokenList;

    public interface ResultCallback {
        void onResult(HashMap<String, String> param);
    }

    private static ChannelAppType channelAppType = ChannelAppType.ChannelAppTypeSKT;
    private static HashMap<String, String> channelData;

    protected interface AuthCallback {
        void onError(SSOResult errorCode);

        void onEvent(String name, String value);
    }

    private static HashMap<String, Object> cachedObjects;

    /**
     * Stores the token and returns the same value.
     */
    static String setAccessToken2(String token) {
        return accessToken = token;
    }

    static void onAppListSynced() {
        startTokenSync();
    }

    // Context 값 전달. just static !!!!
    public static Context getContext() {
        return appContext;
    }

    /**
     * Created once and then shared. The context is only used on the first call, and later calls
     * ignore their argument. The null check is not synchronized.
     */
    public static DBHandler getDBHandler(Context context) {

        if (dbHandler == null) {
            dbHandler = new DBHandler(context);
        }

        return dbHandler;
    }

    /**
     * Created once. When the database holds no package names yet, the manager loads its own list
     * so token sync has targets.
     */
    protected static ServiceConnectionManager getConnectionManager(Context context) {
        if (connectionManager == null) {
            connectionManager = new ServiceConnectionManager(context, new SyncDelegate() {
                @Override
                public void syncStatus(final int syncType, boolean status, String[] value) {
                    Logger.debug("SyncTokenTask syncType=" + syncType + ", Status=" + status + ", Value=" + value);
                }
            });
            final String[] packageNames = getDBHandler(context).getPackageNames();
            if (packageNames == null || packageNames.length <= 0)// 패키지 목록이 DB설 없다면 직접 등록하자.
            {
                connectionManager.loadPackageName();
            }
        }
        return connectionManager;
    }

    public static String getSDKVersion() {
        return DefaultConstants.version;
    }

    public static boolean isThirdPartyApp() {
        return channelAppType == ChannelAppType.ChannelAppTypeThirdParty;
    }

    public static boolean setServerURL(String serverURL) {
        Logger.debug("set host url : " + serverURL);
        DefaultConstants.hostUrl = serverURL;
        return true;
    }

    public static void setLogEnable(Boolean logEnable) {
        Logger.setEnable(logEnable);
        com.skt.tid.common.CommonManager.setLogEnable(logEnable);
    }

    /**
     * Block Store is read asynchronously, so this returns at once and the restored device id,
     * unified device id and access token land in the static fields later. initializeSDK does not
     * wait for them. An empty payload returns silently. Any other payload that is not a JSON
     * object with a non-empty "tidSDKData" string is reported as COMMON_ERROR_BLOCK_READ.
     */
    protected static void restoreFromBlockStore(Context context) {
        Blockstore.getClient(context).retrieveBytes().addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                String retrieveData = new String(bytes, Charset.forName("UTF8"));
                Logger.debug("BlockStore retrieveData length:" + retrieveData.length());
                if (TextUtils.isEmpty(retrieveData))// 값이 없을 시 조기 종료
                {
                    return;
                }

                try {
                    Object obj = new JSONTokener(retrieveData).nextValue();
                    if (obj instanceof JSONObject && !"".equals(((JSONObject) obj).optString("tidSDKData"))) {
                        String temp = ((JSONObject) obj).getString("tidSDKData");
                        Gson gson = new Gson();
                        BlockStoreHandler.BlockStoreData.TidSDKData blockStoreData = gson.fromJson(temp, BlockStoreHandler.BlockStoreData.TidSDKData.class);
                        Logger.debug("blockStoreData:" + blockStoreData);

                        if (blockStoreData != null) {
                            // deviceId 정보 복원.
                            cachedToken = blockStoreData.getDeviceId();
                            restoreUnifiedDeviceId = blockStoreData.getUnifiedDeviceId();
                            // The token goes through setAccessToken2, and the log below prints
                            // only whether it is present, never its value.
                            setAccessToken2(blockStoreData.getToken());
                            Logger.debug("restoreDeviceId:" + cachedToken
                                    + ", restoreUnifiedDeviceId:" + restoreUnifiedDeviceId
                                    + ", restoreAccessToken:" + (accessToken != null ? "****" : null));
                        }

                    } else {
                        BlockStoreHandler.handleError(appContext, new SSOError.ResultError(SSOResult.COMMON_ERROR_BLOCK_READ), null, retrieveData);
                    }
                } catch (Exception e) {
                    Logger.warn(e.getMessage());
                    BlockStoreHandler.handleError(appContext, new SSOError.ResultError(SSOResult.COMMON_ERROR_BLOCK_READ), e, retrieveData);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.debug("Retrieved Exception:" + e.getMessage());
                BlockStoreHandler.handleError(appContext, new SSOError.ResultError(SSOResult.COMMON_ERROR_BLOCK_READ), e, "");
            }
        });
    }

    /**
     * Only logging and call tracking run when context or _clientID is null; no state is stored and
     * initialized stays false. If changeKey returns -1 or -2, the method returns before
     * initialized is set, before CommonManager starts and before CallTracker.stop, so a later
     * loginWithTokens call can retry initialization.
     */
    public static void initializeSDK(final Context context, final String _clientID, final String _clientName, boolean _isChnlLogin, boolean _realNameYN) {

        restoreFromBlockStore(context); // BlockStore에서 DeviceID 복원하자.
        com.skplanet.fido.uaf.tidclient.util.ClientUtil.init(context, null);
        Log.i(Logger.getTag(), "SDKVersion : " + DefaultConstants.version + ", build type=release, clientName=" + _clientName + ", isChnlLogin=" + _isChnlLogin + ", realNameYN=" + _realNameYN);

        try {
            StringBuilder strSS = new StringBuilder();
            String sLibVer = JNIModule.getPackageListVersion();
            strSS.append("lib version=").append(sLibVer);

            // The library version is compared as a plain integer, so the build type is only
            // queried for versions above 20170826. A non-numeric version throws
            // NumberFormatException, which the catch below logs.
            if (Integer.parseInt(sLibVer) > 20170826) {
                strSS.append(", lib build type=").append(JNIModule.getBuildType());
            }
            Log.i(Logger.getTag(), strSS.toString());
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        if (context != null) {
            CallTracker.setPackageName(context.getApplicationInfo().packageName);
        }
        CallTracker.start();

        Logger.setReleaseMode(false);

        Logger.init();

        if (context != null && _clientID != null) {
            appContext = context;
            clientID = _clientID;
            isRealName = _realNameYN;
            clientName = _clientName;
            isChnlLogin = _isChnlLogin;
            appName = context.getApplicationInfo().packageName;
            readPhoneStateError = false;

            int changeKeyRst = getDBHandler(context).changeKey();
            // -1 is the only result that raises readPhoneStateError, which loginWithTokens turns
            // into COMMON_ERROR_READ_PHONE_STATE.
            if (changeKeyRst == -1) {
                readPhoneStateError = true;
                Logger.debug("_SSO_MIG_, change key fail!");
                return;
            } else if (changeKeyRst == -2) {
                return;
            }

            try {
                // The cached RSA key values are cleared on every call that gets this far,
                // including calls after the SDK is already initialized.
                synchronized (lock) {
                    DBHandler2 db2 = new DBHandler2(appContext);
                    db2.put("PREF_RSA_KID", null);
                    db2.put("PREF_RSA_MODULUS", null);
                    db2.put("PREF_RSA_EXPONENT", null);

                    if (!initialized) {
                        // A missing preference counts as "true", and an empty stored package list
                        // forces a first-time run whatever the preference says.
                        boolean isFirstTime = "true".equalsIgnoreCase(db2.getString("PREF_IS_FIRST_TIME_V4", "true"));
                        final String[] packageNameList = getDBHandler(appContext).getPackageNames();
                        if (packageNameList != null && packageNameList.length > 0) {
                            Logger.debug(Logger.getTag(), "initialize packageNameList not null. isFirstTime false.");
                        } else {
                            Logger.debug(Logger.getTag(), "initialize packageNameList null. isFirstTime true.");
                            isFirstTime = true;
                        }

                        if (isFirstTime) {
                            String[] packageName = null;
                            String sPackageVer = null;
                            try {
                                // The native list is split on "|". If either native call throws,
                                // packageName stays null and local seeding and token sync are
                                // skipped, but the applist request below is still sent.
                                packageName = JNIModule.getPackageList().split("\\|");
                                sPackageVer = JNIModule.getPackageListVersion();
                            } catch (Exception e) {
                                Logger.error(e.toString());
                            }

                            if (packageName != null && packageName.length > 0) {
                                getDBHandler(appContext).setPackageNames(sPackageVer, packageName);
                                getConnectionManager(appContext).setMyTokens(getDBHandler(appContext).getMyTokens());

                                startTokenSync();
                            }

                            SSORequest ssoRequest = new SSORequest();
                            HashMap<String, String> oidc = new HashMap<>();
                            oidc.put("client_id", clientID);

                            ssoRequest.setClientType("ANDROID");
                            ssoRequest.setOidc(oidc);
                            ssoRequest.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
                            ssoRequest.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, false));
                            ssoRequest.getDeviceInfo().setAppName(appName);

                            // The request body is built from this copy, taken before isValid runs
                            // on ssoRequest.
                            final SSORequest origSsoRequest = (SSORequest) ssoRequest.clone();

                            if (RequestValidator.isValid(ssoRequest, "2002")) {
                                HttpClient appListClient = new HttpClient(appContext);
                                appListClient.setJsonBody(origSsoRequest.getJsonString());

                                final long stTime = System.currentTimeMillis();

                                // The callback runs after the synchronized block has been left,
                                // and it keeps using the db2 instance created above.
                                appListClient.request("/sso/api/v1/applist.do", HttpClient.SendType.SEND_TYPE_JSON, new HttpCallbackWrapper(new HttpCallback() {

                                    @Override
                                    public void onResult(String resultCode, String result) {
                                        // The first-time flag is cleared only for an OK response
                                        // with no error code and a non-empty package list. Any
                                        // other outcome leaves it "true", so the next
                                        // initialization fetches the list again.
                                        if ("OK".equals(resultCode)) {
                                            SSOResponse res = JsonParser.fromJson(result, SSOResponse.class);

                                            if (res == null) {
                                                Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "fail", appName, "/sso/api/v1/applist.do," + (System.currentTimeMillis() - stTime));
                                            } else {
                                                String ver = res.getErrorCode();
                                                if (ver == null || "".equals(res.getErrorCode())) {
                                                    if (res.getAppPkgList() != null && res.getAppPkgList().length > 0) {
                                                        String formatedTime = "";
                                                        try {
                                                            // The package list version is today's date as
                                                            // yyyyMMdd. If formatting throws, an empty version
                                                            // string is stored.
                                                            formatedTime = CommonUtils.formatTime("yyyyMMdd", System.currentTimeMillis());
                                                        } catch (ParseException pe) {
                                                            Logger.warn(pe.getMessage());
                                                        }
                                                        getDBHandler(appContext).setPackageNames(formatedTime, res.getAppPkgList());
                                                        db2.putString("PREF_IS_FIRST_TIME_V4", "false");

                                                        if(res.getVisibleType()!=null){
                                                            db2.put("PREF_VISIBLE_TYPE", res.getVisibleType());
                                                        }

                                                        Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "success", appName, "/sso/api/v1/applist.do," + (System.currentTimeMillis() - stTime));
                                                    }
                                                }
                                            }
                                        }

                                        // Token sync starts after every onResult, even when the
                                        // response was rejected. onError below does nothing, so no
                                        // sync happens on that path.
                                        onAppListSynced();
                                    }

                                    @Override
                                    public void onError(SSOResult sr) {

                                    }
                                }));
                            }

                        }
                    }
                }

            } catch (Exception e) {
                Logger.warn(e.getMessage());

            } finally {
                // Runs even when the block above threw, so initialized becomes true without the
                // package list. A new CommonManager is started on each call that reaches this
                // point.
                initialized = true;
                isIdle = true;

                new com.skt.tid.common.CommonManager(appContext, DefaultConstants.getHostUrl()).start();
            }

            // Only reached when both the context and client id checks and changeKey succeeded.
            CallTracker.stop();
        }
    }

    private enum ChannelAppType {
        ChannelAppTypeNone, // 미정
        ChannelAppTypeSKT, // SKT App
        ChannelAppTypeThirdParty // 3rd Party App
    }

    /**
     * The caller's value always decides channelAppType. The native self-check only logs a warning
     * when it disagrees and never changes the type.
     */
    public static void setThirdPartyApp(Context context, boolean yesNo) {
        if (yesNo) {
            channelAppType = ChannelAppType.ChannelAppTypeThirdParty;
        } else {
            channelAppType = ChannelAppType.ChannelAppTypeSKT;
        }

        try {
            ApplicationInfo ai = context.getApplicationInfo();
            int uid = ai.uid;
            String s = CommonUtils.getAppInfo(context, uid);

            int iAuth = JNIModule.AuthCheck(context, s);
            boolean isLegit = (iAuth == 1) ? false : true;
            if (isLegit != isThirdPartyApp()) {
                Logger.warn("_GET_3RD_, !!! WARNING !!! setThirdPartyApp value is different with Self Auth. mChannelAppType=" + channelAppType + ", from Channel App value=" + (yesNo ? "true" : "false") + ", from JNI value=" + (isLegit ? "true" : "false"));
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * This checks isIdle but does not set it; startSsoLogin checks again and claims the session.
     */
    private void loginWithOidc(final Context context, final HashMap<String, String> param, final ResultCallback callback) {
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "login");
        CallTracker.start();

        // A rejected call returns without finishSession, so the request already running keeps its
        // session.
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        }

        if (context != null && param != null && callback != null) {
            appContext = context;
            RequestValidator.prepare(context);

            startSsoLogin(context, param, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + param + ", callback:" + callback), null, null);
        }

        if (lastResult != SSOResult.COMMON_SUCCESS) finishSession(callback);
    }

    private void startSsoLogin(final Context context, final HashMap<String, String> param, final ResultCallback callback) {
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoLogin");
        // Because the idle check and the flag update below are not done under a lock, two threads
        // can both pass the check.
        CallTracker.start();

        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        }

        if (context != null && param != null && callback != null) {
            // Marks a request as running; later login calls get
            // COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED until isIdle is true again.
            isIdle = false;
            appContext = context;

            // 3rd Party App 이면 token matching 하는 부분은 skip
            if (isThirdPartyApp()) {

                RequestVerifier requestVerifier = new RequestVerifier(context, param, callback);
                requestVerifier.start();

                // A null lastResult means the verifier reports through the callback, and the
                // failure check at the end skips finishSession.
                lastResult = null; // Defer until callback

            } else {
                ArrayList<SSOToken> tokenArrayList = getDBHandler(appContext).getTokenList();

                // Get sso login flag with given recommended ID.
                String tmapID = param.get("recommended_id");
                // Any stored token makes this an SSO login by default.
                boolean isSsoLogin = tokenArrayList.size() > 0 ? true : false;

                // TMAP ID가 파라미터로 넘어왔을 때,
                if (!TextUtils.isEmpty(tmapID)) {
                    // 로컬에 TMAP ID 있는지 체크
                    isSsoLogin = hasLoginId(context, tmapID);

                    // 3개 이상의 로그인 정보가 로컬에 등록되어 있고, tmap id 는 로컬에 없을 때, 아이디 선택 창 띄워주자.
                    if (!isSsoLogin && tokenArrayList.size() >= 3) {
                        SelectUserIdParam selectUserIdParam = new SelectUserIdParam();
                        selectUserIdParam.setTransferLogin(false);
                        selectUserIdParam.setIDPWLogin(true);
                        selectUserIdParam.setMergeLoginID(null);
                        selectUserIdParam.setTmapID(tmapID);
                        selectUserIdParam.setLinkChannelName(null);
                        selectUserIdParam.setLinkChannelID(null);
                        selectUserIdParam.setLinkIsRealName(false);

                        // The return skips the finishSession check at the end, so a failure from
                        // the selection screen does not close the session here.
                        lastResult = startSelectUserIdLogin(param, selectUserIdParam, callback);
                        return;
                    }

                } else {
                    String forceLoginYN = param.get("force_id_pwd_login_yn");
                    isSsoLogin = tokenArrayList.size() > 0 ? true : false;
                    // "Y", compared without case, forces ID/password login even when tokens exist.
                    if ("Y".equalsIgnoreCase(forceLoginYN)) isSsoLogin = false;
                }

                Logger.debug(Logger.getTag(), "isSsoLogin:" + isSsoLogin);
                LoginWithWebviewParam webviewParam = new LoginWithWebviewParam();
                // "11" requests the SSO login screen and "10" requests ID/password.
                webviewParam.setServiceType(isSsoLogin ? "11" : "10");
                webviewParam.setServiceTypeChangeAble(false);
                webviewParam.setLoginID(null);
                webviewParam.setMergeLoginID(null);
                webviewParam.setLocalAutoLogin(false);
                webviewParam.setLinkChannelName(null);
                webviewParam.setLinkChannelID(null);
                webviewParam.setLinkIsRealName(false);

                lastResult = loginWithWebview(param, webviewParam, callback);
            }
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + param + ", callback:" + callback), null, null);
        }

        // Finish the session only when the result is a definite failure.
        if (lastResult != null && lastResult != SSOResult.COMMON_SUCCESS) finishSession(callback);
    }

    /**
     * Returns COMMON_ERROR_NO_TOKENS for an empty list only after initialization. Before that, it
     * retries initialization with the saved settings and still returns an error, so the caller has
     * to call again.
     */
    SSOResult loginWithTokens(final Context context, final HashMap<String, String> oidcParam, final ArrayList<SSOToken> tokenArrayList, final ResultCallback callback) {
        SSOResult ret;
        if (null != tokenArrayList && 0 != tokenArrayList.size()) {
            SelectUserIdParam selectUserIdParam = new SelectUserIdParam();
            selectUserIdParam.setTransferLogin(false);
            selectUserIdParam.setIDPWLogin(false);
            selectUserIdParam.setMergeLoginID(null);
            selectUserIdParam.setTmapID(null);
            selectUserIdParam.setLinkChannelName(null);
            selectUserIdParam.setLinkChannelID(null);
            selectUserIdParam.setLinkIsRealName(false);

            ret = startSelectUserIdLogin(oidcParam, selectUserIdParam, callback);
        } else if (!initialized) {
            // The retry needs a context and client id saved by an earlier initializeSDK call.
            // Without them, nothing is retried and COMMON_ERROR_NOT_INITAILIZE is returned.
            if (appContext != null && clientID != null)
                initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);

            // readPhoneStateError reflects the retry just made, or the last initialization when no
            // retry ran.
            ret = (readPhoneStateError) ? SSOResult.COMMON_ERROR_READ_PHONE_STATE : SSOResult.COMMON_ERROR_NOT_INITAILIZE;
        } else {
            ret = SSOResult.COMMON_ERROR_NO_TOKENS;
        }

        return ret;
    }
}
