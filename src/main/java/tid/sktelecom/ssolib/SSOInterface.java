/*
 * Runs an Android single-sign-on SDK's login, logout, validation and account-screen requests, all
 * through static state that every instance shares. A typical flow checks that no request is
 * running, checks its arguments and claims isIdle, re-runs initializeSDK if the SDK is not ready,
 * then gets the server's RSA key through requestRsaKeys. It then encrypts tokens or credentials
 * under a fresh AES key wrapped by that RSA key, and calls an HTTP endpoint, opens SSOActivity's
 * webview, or starts a custom-tab intent. The callbacks store the outcome in lastResult and
 * channelData, and most flows end in finishSession, which passes them to SendResultTask and resets
 * the shared fields. Until initializeSDK has accepted a context and client ID, a flow can only
 * report COMMON_ERROR_NOT_INITAILIZE or COMMON_ERROR_READ_PHONE_STATE.
 */
package tid.sktelecom.ssolib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.blockstore.Blockstore;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.skplanet.fido.uaf.tidclient.RpClient;
import com.skplanet.fido.uaf.tidclient.data.FidoResult;
import com.skplanet.fido.uaf.tidclient.data.OIDCError;
import com.skplanet.fido.uaf.tidclient.data.RequestFIDOAuthorizeVo;
import com.skplanet.fido.uaf.tidclient.util.RpInterface;

import java.nio.charset.Charset;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

import tid.sktelecom.ssolib.callback.AddedResultCallback;
import tid.sktelecom.ssolib.channel.ChannelUtils;
import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.CallTracker;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.common.PkceGenerator;
import tid.sktelecom.ssolib.common.RequestValidator;
import tid.sktelecom.ssolib.common.RsaUtil;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.db.DBHandler;
import tid.sktelecom.ssolib.exception.SSOException;
import tid.sktelecom.ssolib.http.HttpCallback;
import tid.sktelecom.ssolib.http.HttpCallbackWrapper;
import tid.sktelecom.ssolib.http.HttpClient;
import tid.sktelecom.ssolib.http.SyncHttpClient;
import tid.sktelecom.ssolib.manager.ServiceConnectionManager;
import tid.sktelecom.ssolib.model.HttpSyncResponse;
import tid.sktelecom.ssolib.model.LoginWithUserIdParam;
import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSORequest;
import tid.weldano.ssolib.model.SSOResponse;
import tid.weldano.ssolib.model.SSOToken;
import tid.weldano.ssolib.model.SelectUserIdParam;
import tid.sktelecom.ssolib.service.SyncDelegate;
import tid.weldano.ssolib.BlockStoreHandler;
import tid.weldano.ssolib.ErrorHandler;

/**
 * The SDK's entry points. All state is static and shared by every instance, so every call shares and
 * overwrites lastResult, channelData and the init flags, and isIdle allows only one request at a time
 * across the process: only one login or logout flow can run at a time. Pending requests are guarded by
 * listener and by the custom-tab callback. The unchecked suppression covers the raw HashMap.class passed
 * to JsonParser.fromJson.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SSOInterface {

    // Only initializeSDK synchronizes on this object, around the RSA-field reset and the first-run
    // package-list setup. No other method in this class uses it, so it does not order the login
    // flows against each other.
    private static final Object lock = new Object();

    // Replaced by the context of each entry point that passes its argument checks, so after a call
    // made from an Activity it holds that Activity. startSelectUserIdLogin casts it to Activity,
    // and requestRsaKeys, finishSession, the DB helpers and every request builder read it.
    private static Context appContext;// 어플리케이션 Context

    // Created lazily by getConnectionManager and kept for the life of the process. StartSync on it
    // receives an Object array whose first element is 0, 1 or 2, followed by a string payload that
    // each caller builds in its own way.
    private static ServiceConnectionManager connectionManager;

    // Holds the in-flight asynchronous request that stopHttpRequest can cancel. Only
    // requestRsaKeys and logoutSSO store their client here after sending, and their response
    // handlers set the field back to null.
    private static HttpClient httpClient;// 통신을 위한 httpClient

    // Built from the first context passed to getDBHandler and reused for the rest of the process,
    // even when a later call passes a different context.
    private static DBHandler dbHandler;

    // Set to the package name in initializeSDK. It is sent as the device app name in every request
    // body and included in every log event, and it is null in logs written before initialization
    // succeeds.
    private static String appName;// APP명 저장
    /**
     * Result of the most recent request; every path sets it before finishSession. It is reset at the
     * start of each login and overwritten by the asynchronous callbacks, so read it only after the
     * callback has fired. Package-private and static, so it is visible to the rest of the package.
     */
    static SSOResult lastResult;
    // Set when DBHandler.changeKey returns -1 during initializeSDK. Each lazy re-initialization
    // then reports COMMON_ERROR_READ_PHONE_STATE instead of COMMON_ERROR_NOT_INITAILIZE. It is
    // reset to false at the start of each initializeSDK call that gets a context and client ID.
    private static boolean readPhoneStateError;
    /* 토큰값이 필요할 경우를위한 캐시값 */
    private static String cachedToken;
    // Device ID restored from Block Store. startWebviewLogin compares it with the current device
    // ID to decide whether to send the restored unified device ID and access token.
    // clearCachedValues leaves it in place.
    private static String savedDeviceId;
    private static String restoreUnifiedDeviceId; // Block Store로부터 복원된 DeviceId
    // Access token restored from Block Store through setAccessToken. startWebviewLogin encrypts it
    // into the login parameter in the restore case, and clearCachedValues sets it to null once a
    // custom-tab or auto-login result arrives.
    private static String accessToken;
    /* 인증관련 Callback */
    protected static AuthCallback listener;

    // Set only in the finally block of initializeSDK, after the context and client ID were
    // accepted and changeKey succeeded. Nothing in this class sets it back to false, so the
    // first-run setup runs at most once per process.
    private static boolean initialized = false;// SDK사용가능여부체크, 인증 요청시 여부체크
    /**
     * True when no request is running. Cleared by the login entry points before they start, and set
     * back to true once the RSA key step answers or the session finishes; while false, new requests
     * are rejected.
     */
    private static boolean isIdle = true;
    static boolean isRealName = false; // 채널 실명인증 결과 상태 (default는 false)
    static boolean isChnlLogin = false;  // 채널 로그인 여부 (true: 채널 로그인, false: 아님)
    // Every lazy re-initialization in this class passes these stored values back to initializeSDK.
    // A first call with a context and client ID is therefore what makes later recovery possible.
    static String clientID = null;// ClientID 저장
    static String clientName = null; // ClientName 저장

    // Set to null by clearCachedValues. The login helpers use local variables and parameters of
    // the same name, so those do not read or write this field.
    private static String linkChannelName = null;

    // Token list returned by the last server login-ID list request in ssoLoginIdList. Unlike
    // cachedObjects, finishSession does not clear it, so a following ssoAutoLogin can search it
    // for the requested login ID. Once a match is used it is replaced with an empty list.
    private static List<SSOToken> ssoTokenList;

    /**
     * SDK 처리 결과를 전달받기 위한 Callback Interface: receives the outcome of a request as a string map.
     */
    public interface ResultCallback {
        /**
         * A map from notifyResult with a non-null result code, or from SendResultTask, always
         * carries "error" and "error_description". Any other keys come from the server's channel
         * data for that request.
         */
        void onResult(HashMap<String, String> param);
    }

    // 타사앱여부 판단
    private static ChannelAppType channelAppType = ChannelAppType.ChannelAppTypeSKT;
    /**
     * Holds the parsed response only after a server error, and is null after any other event.
     */
    private static HashMap<String, String> channelData;

    /**
     * auth callback. onEvent receives a status code such as "OK", "CANCEL", "SSL_VERIFY_FAIL" or
     * "FAIL" together with its data (in the account selection flow the selected login ID, not a
     * browser); onError receives a ready-made result.
     */
    protected interface AuthCallback {
        /**
         * Called instead of onEvent when a step fails before it produces an event, for example an
         * HTTP error while fetching RSA keys. The implementations in this class store the given
         * result and end the session.
         */
        void onError(SSOResult errorCode);

        /**
         * The requestRsaKeys callbacks receive only "OK" or "FAIL" with null data. The
         * openWebviewUrl callbacks receive SSOActivity's result code and raw JSON or login-ID
         * data.
         */
        void onEvent(String name, String value);
    }

    // Extra result map from the server login-ID list. It is written only in ssoLoginIdList and
    // cleared by every finishSession, including the one that call makes straight after writing it.
    private static HashMap<String, Object> cachedObjects;

    // Returns the value it stores, so a caller can assign the field and use the new value in one
    // expression.
    static String setAccessToken(String token) {
        return accessToken = token;
    }

    // Called from the app-list response handler in initializeSDK whatever that response held, so a
    // token sync starts even when the package list could not be refreshed.
    static void onAppListSynced() {
        startTokenSync();
    }

    // Context 값 전달. just static !!!!
    public static Context getContext() {
        return appContext;
    }

    // The context is used only on the first call, to build the handler. After that, every flow
    // shares the same DBHandler whatever context it passes.
    public static DBHandler getDBHandler(Context context) {

        if (dbHandler == null) {
            dbHandler = new DBHandler(context);
        }

        return dbHandler;
    }

    // Builds the manager once, with a delegate that only logs each sync status. If the DB holds no
    // package names at that moment, it asks the manager to load them itself. Later calls return
    // the cached manager without checking again.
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

    // Always returns true. It writes the shared static host without checking the value, so every
    // request built after this call uses the new host.
    public static boolean setServerURL(String serverURL) {
        Logger.debug("set host url : " + serverURL);
        DefaultConstants.hostUrl = serverURL;
        return true;
    }

    // Switches this package's Logger and the common module's Logger together, so both log outputs
    // follow one flag.
    public static void setLogEnable(Boolean logEnable) {
        Logger.setEnable(logEnable);
        com.skt.tid.common.utils.Logger.INSTANCE.setEnabled(logEnable);
    }

    // Reads the Block Store bytes asynchronously, so the restored device IDs and token appear some
    // time after initializeSDK returns and may still be null when the first login starts. The data
    // must be a JSON object whose tidSDKData string Gson maps to TidSDKData. Any other shape, a
    // parse exception or a retrieval failure is passed to BlockStoreHandler.handleError as a muted
    // COMMON_ERROR_BLOCK_READ, together with the raw text.
    protected static void restoreFromBlockStore(Context context) {
        Blockstore.getClient(context).retrieveBytes().addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // Decodes the bytes as UTF-8. An empty payload returns at once and is not reported
                // as an error.
                String retrieveData = new String(bytes, Charset.forName("UTF8"));
                Logger.debug("BlockStore retrieveData length:" + retrieveData.length());
                if (TextUtils.isEmpty(retrieveData))// 값이 없을 시 조기 종료
                {
                    return;
                }

                try {
                    Object obj = new JSONTokener(retrieveData).nextValue();
                    // optString returns an empty string for a missing key, so a missing tidSDKData
                    // and an empty one both go to the error branch.
                    if (obj instanceof JSONObject && !"".equals(((JSONObject) obj).optString("tidSDKData"))) {
                        String temp = ((JSONObject) obj).getString("tidSDKData");
                        Gson gson = new Gson();
                        BlockStoreHandler.BlockStoreData.TidSDKData blockStoreData = gson.fromJson(temp, BlockStoreHandler.BlockStoreData.TidSDKData.class);
                        Logger.debug("blockStoreData:" + blockStoreData);

                        // Gson returns null for a JSON null literal, and in that case the cached
                        // values keep whatever they held before.
                        if (blockStoreData != null) {
                            // deviceId 정보 복원.
                            savedDeviceId = blockStoreData.getDeviceId();
                            restoreUnifiedDeviceId = blockStoreData.getUnifiedDeviceId();
                            // The token goes through setAccessToken, and the log below prints
                            // only whether it is present, never its value.
                            setAccessToken(blockStoreData.getToken());
                            Logger.debug("restoreDeviceId:" + savedDeviceId
                                    + ", restoreUnifiedDeviceId:" + restoreUnifiedDeviceId
                                    + ", restoreAccessToken:" + (accessToken != null ? "****" : null));
                        }

                    } else {
                        BlockStoreHandler.handleError(appContext, new ErrorHandler.MuteErrorResult(SSOResult.COMMON_ERROR_BLOCK_READ), null, retrieveData);
                    }
                } catch (Exception e) {
                    Logger.warn(e.getMessage());
                    BlockStoreHandler.handleError(appContext, new ErrorHandler.MuteErrorResult(SSOResult.COMMON_ERROR_BLOCK_READ), e, retrieveData);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.debug("Retrieved Exception:" + e.getMessage());
                BlockStoreHandler.handleError(appContext, new ErrorHandler.MuteErrorResult(SSOResult.COMMON_ERROR_BLOCK_READ), e, "");
            }
        });
    }

    /**
     * Only logging and call tracking run when context or _clientID is null; no state is stored and
     * initialized stays false. If changeKey returns -1 or -2, the method returns before
     * initialized is set, before the logs are sent and before CallTracker.stop, so a later
     * loginWithTokens call can retry initialization.
     */
    public static void initializeSDK(final Context context, final String _clientID, final String _clientName, boolean _isChnlLogin, boolean _realNameYN) {

        // The Block Store read starts on every call, including the lazy re-initializations made by
        // the login flows, so the restored values are read again each time.
        restoreFromBlockStore(context); // BlockStore에서 DeviceID 복원하자.
        // Gives the FIDO client utility this context on every call, before fidoLogin can use
        // RpClient.
        com.skplanet.fido.uaf.tidclient.util.ClientUtil.init(context, null);
        Log.i(Logger.getTag(), "SDKVersion : " + DefaultConstants.version + ", build type=release, clientName=" + _clientName + ", isChnlLogin=" + _isChnlLogin + ", realNameYN=" + _realNameYN);

        // Logs the native library's package-list version. The build type is added only when the
        // version parses above the numeric threshold. A non-numeric version or a native failure is
        // caught and logged, so initialization goes on.
        try {
            StringBuilder strSS = new StringBuilder();
            String sLibVer = JNIModule.getPackageListVersion();
            strSS.append("lib version=").append(sLibVer);

            if (Integer.parseInt(sLibVer) > 20170826) {
                strSS.append(", lib build type=").append(JNIModule.getBuildType());
            }
            Log.i(Logger.getTag(), strSS.toString());
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        // Records the caller's package for call tracking. The matching CallTracker.stop at the end
        // is reached only when the context and client ID are set and changeKey succeeds.
        if (context != null) {
            CallTracker.setPackageName(context.getApplicationInfo().packageName);
        }
        CallTracker.track();

        // Logger is taken out of release mode and initialized again on every call, accepted or
        // not.
        Logger.setReleaseMode(false);

        Logger.init();

        // Only a non-null context and client ID store the configuration. On every accepted call,
        // the client name and the two flags passed here replace the stored ones.
        if (context != null && _clientID != null) {
            appContext = context;
            clientID = _clientID;
            isRealName = _realNameYN;
            clientName = _clientName;
            isChnlLogin = _isChnlLogin;
            appName = context.getApplicationInfo().packageName;
            readPhoneStateError = false;

            // changeKey returning -1 sets readPhoneStateError for later flows to report, while -2
            // ends initialization without recording a reason. Both leave initialized false, so the
            // next request tries again.
            int changeKeyRst = getDBHandler(context).changeKey();
            if (changeKeyRst == -1) {
                readPhoneStateError = true;
                Logger.debug("_SSO_MIG_, change key fail!");
                return;
            } else if (changeKeyRst == -2) {
                return;
            }

            try {
                // Writes null to the cached RSA key ID, modulus and exponent on every accepted
                // call. requestRsaKeys and handleSsoRequest fetch a new key whenever the key ID
                // reads back empty, so the following request refreshes the key.
                synchronized (lock) {
                    DBHandler2 db2 = new DBHandler2(appContext);
                    db2.putString("PREF_RSA_KID", null);
                    db2.putString("PREF_RSA_MODULUS", null);
                    db2.putString("PREF_RSA_EXPONENT", null);

                    // The first-run setup below runs only while initialized is still false. Later
                    // accepted calls only reset the RSA fields and send logs.
                    if (!initialized) {
                        // The first-run flag defaults to "true" and is forced true when the DB
                        // holds no package names. A wiped package table therefore starts the
                        // app-list download again.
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
                                // The native package list is separated by pipe characters. If the
                                // native call throws, packageName stays null and the local list
                                // and token sync are skipped here, but the app-list request below
                                // is still sent.
                                packageName = JNIModule.getPackageList().split("\\|");
                                sPackageVer = JNIModule.getPackageListVersion();
                            } catch (Exception e) {
                                Logger.error(e.toString());
                            }

                            if (packageName != null && packageName.length > 0) {
                                getDBHandler(appContext).setPackageNames(sPackageVer, packageName);
                                // Gives the connection manager every stored token before the first
                                // sync starts, so that sync has the local tokens.
                                getConnectionManager(appContext).setMyTokens(getDBHandler(appContext).getAllTokenInfo());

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

                            // The clone, not the object passed to RequestValidator.isValid,
                            // supplies the JSON body sent below.
                            final SSORequest origSsoRequest = (SSORequest) ssoRequest.clone();

                            if (RequestValidator.isValid(ssoRequest, "2002")) {
                                HttpClient appListClient = new HttpClient(appContext);
                                appListClient.setBody(origSsoRequest.getJsonString());

                                final long stTime = System.currentTimeMillis();

                                // The response arrives after initializeSDK has returned and after
                                // the finally block has marked the SDK initialized. The first-run
                                // flag is therefore cleared later, and only when a non-empty
                                // package list comes back.
                                appListClient.request("/sso/api/v1/applist.do", HttpClient.SendType.SEND_TYPE_JSON, new HttpCallbackWrapper(new HttpCallback() {

                                    @Override
                                    public void onResult(String resultCode, String result) {
                                        // Only an OK response with no error code and a non-empty
                                        // package list stores that list under a yyyyMMdd version
                                        // string and clears the first-run flag. Any other outcome
                                        // keeps the flag set, so the download is attempted again
                                        // in a later process. onAppListSynced still runs in every
                                        // case that reaches onResult.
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
                                                            // If formatting the current time fails, the list is
                                                            // stored with an empty version string.
                                                            formatedTime = CommonUtils.formatTime("yyyyMMdd", System.currentTimeMillis());
                                                        } catch (ParseException pe) {
                                                            Logger.warn(pe.getMessage());
                                                        }
                                                        getDBHandler(appContext).setPackageNames(formatedTime, res.getAppPkgList());
                                                        db2.putString("PREF_IS_FIRST_TIME_V4", "false");

                                                        if(res.getVisibleType()!=null){
                                                            db2.putString("PREF_VISIBLE_TYPE", res.getVisibleType());
                                                        }

                                                        Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "success", appName, "/sso/api/v1/applist.do," + (System.currentTimeMillis() - stTime));
                                                    }
                                                }
                                            }
                                        }

                                        onAppListSynced();
                                    }

                                    // An HTTP error is ignored here: no token sync starts and the
                                    // first-run flag stays set.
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
                // package list. New logs are sent on each call that reaches this
                // point.
                initialized = true;
                isIdle = true;

                new com.skt.tid.common.LogSender(appContext, DefaultConstants.getHostUrl()).sendLogs();
            }

            CallTracker.stop();
        }
    }

    // setThirdPartyApp switches between the SKT and ThirdParty constants, and isThirdPartyApp
    // compares only against ChannelAppTypeThirdParty.
    private enum ChannelAppType {
        ChannelAppTypeNone, // 미정
        ChannelAppTypeSKT, // SKT App
        ChannelAppTypeThirdParty // 3rd Party App
    }

    // The caller's value is stored first, and the native check that follows never changes it.
    // AuthCheck returning 1 counts as not third-party and any other value as third-party, and a
    // mismatch with the stored value only produces a warning. Exceptions from the package lookup
    // or the native call are logged and swallowed.
    public static void setThirdPartyApp(Context context, boolean yesNo) {
        if (yesNo) {
            channelAppType = ChannelAppType.ChannelAppTypeThirdParty;
        } else {
            channelAppType = ChannelAppType.ChannelAppTypeSKT;
        }

        try {
            ApplicationInfo ai = context.getApplicationInfo();
            int uid = ai.uid;
            String s = CommonUtils.getCallerPackage(context, uid);

            int iAuth = JNIModule.AuthCheck(context, s);
            boolean isLegit = (iAuth == 1) ? false : true;
            if (isLegit != isThirdPartyApp()) {
                Logger.warn("_GET_3RD_, !!! WARNING !!! setThirdPartyApp value is different with Self Auth. mChannelAppType=" + channelAppType + ", from Channel App value=" + (yesNo ? "true" : "false") + ", from JNI value=" + (isLegit ? "true" : "false"));
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    // Reached from login and loginForceInApp when no custom-tabs package is found. It does not
    // claim isIdle itself: startSsoLogin repeats the busy check and claims it.
    // RequestValidator.prepare runs before the flow starts.
    private void loginWithOidc(final Context context, final HashMap<String, String> param, final ResultCallback callback) {
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "login");
        CallTracker.track();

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
            finishSession(callback);
        }
    }

    // Chooses between the third-party request verifier, the account-selection screen and a webview
    // login. Each choice stores a synchronous result in lastResult, and the check at the end
    // finishes the session only for a definite failure.
    private void startSsoLogin(final Context context, final HashMap<String, String> param, final ResultCallback callback) {
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoLogin");
        CallTracker.track();

        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        }

        if (context != null && param != null && callback != null) {
            isIdle = false;
            appContext = context;

            // 3rd Party App 이면 token matching 하는 부분은 skip
            if (isThirdPartyApp()) {

                // Third-party apps skip local token matching entirely; the verifier runs
                // asynchronously and reports through its own callback.
                RequestVerifier requestVerifier = new RequestVerifier(context, param, callback);
                requestVerifier.start();

                lastResult = null; // Defer until callback

            } else {
                ArrayList<SSOToken> tokenArrayList = getDBHandler(appContext).getTokenList();

                // Get sso login flag with given recommended ID.
                String tmapID = param.get("recommended_id");
                // With a recommended_id, the SSO path depends on whether that ID has a stored
                // token. If it has none and three or more tokens are stored, the account-selection
                // screen opens instead, with ID/PW login allowed. Example: three stored tokens and
                // an unknown recommended ID lead to startSelectUserIdLogin.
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

                        // startSelectUserIdLogin returns COMMON_SUCCESS once it has started the
                        // screen. The session then stays open until SSOActivity answers through
                        // listener.
                        lastResult = startSelectUserIdLogin(param, selectUserIdParam, callback);
                        return;
                    }

                } else {
                    // Without a recommended ID, any stored token selects the SSO path, unless
                    // force_id_pwd_login_yn is "Y" in any letter case.
                    String forceLoginYN = param.get("force_id_pwd_login_yn");
                    isSsoLogin = tokenArrayList.size() > 0 ? true : false;
                    if ("Y".equalsIgnoreCase(forceLoginYN)) isSsoLogin = false;
                }

                Logger.debug(Logger.getTag(), "isSsoLogin:" + isSsoLogin);
                LoginWithWebviewParam webviewParam = new LoginWithWebviewParam();
                // isSsoLogin selects "11" and otherwise "10". For example, zero stored tokens, a
                // force flag of "Y", or a recommended ID without a local token and fewer than
                // three tokens all give "10".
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

    // Returns a result without finishing the session; the caller decides what to do with it. A
    // non-empty list opens account selection with ID/PW login disabled. An empty list gives
    // NO_TOKENS when the SDK is initialized, and otherwise re-runs initializeSDK.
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
            if (appContext != null && clientID != null)
                initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);

            // Even when the re-initialization just above succeeds, this call still reports an
            // error, so the caller has to retry.
            ret = (readPhoneStateError) ? SSOResult.COMMON_ERROR_READ_PHONE_STATE : SSOResult.COMMON_ERROR_NOT_INITAILIZE;
        } else {
            ret = SSOResult.COMMON_ERROR_NO_TOKENS;
        }

        return ret;
    }

	/**
	 * SSOAutoLogin request
	 * 
	 * @param context
	 *            application context
	 * @param oidcParam
	 *            OIDC parameter
	 * @param ssoLoginID
	 *            SSO Login ID
	 * @param isWidget
	 *            widget request flag
	 * @param isLocalAutoLogin
	 *            Local auto login flag
	 * @param isBackground
	 *            background request flag
	 * @param callback
	 *            callback instance with onResult method
	 */
	public void ssoAutoLogin(final Context context, final HashMap<String, String> oidcParam, String ssoLoginID,
			final boolean isWidget, final boolean isLocalAutoLogin, final boolean isBackground,
			final ResultCallback callback) {

		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoAutoLogin");
		Logger.log("ssoLoginID=" + ssoLoginID + ", isWidget=" + isWidget + ", isLocalAutoLogin=" + isLocalAutoLogin
				+ ", isBackground=" + isBackground);
		CallTracker.track();
		if (isIdle == false) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		// Unlike loginWithOidc, this path also requires ssoLoginID. Invalid arguments are reported
		// through the finishSession check at the end of the method.
		if (context == null || oidcParam == null || callback == null || ssoLoginID == null) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context
					+ ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
		} else {
			SSOToken ssoToken = null;
			isIdle = false;
			SSOInterface.appContext = context;

			// Read up front because both branches of the access-token mode below test it.
			String accessToken = getDBHandler(context).getAccessToken(ssoLoginID);

			// usesAccessToken(appContext) selects the access-token mode. A server-listed SSO token
			// for the ID is used first unless isLocalAutoLogin is set, then a stored access token
			// through unifiedSSOAutoLogin, and otherwise the call fails with NO_TOKENS.
			if (RequestValidator.usesAccessToken(appContext)) {

				if (ssoTokenList != null && ssoTokenList.size() > 0 && isLocalAutoLogin == false) {
					Logger.log(Logger.getTag(), "ssoTokenList not null");
					for (int i = 0; i < ssoTokenList.size(); i++) {
						SSOToken e = ssoTokenList.get(i);
						if (e != null && TextUtils.isEmpty(e.getLoginID()) == false) {
							if (ssoLoginID.equals(e.getLoginID())) {
								ssoToken = e;
								break;
							}
						}
					}

					if (ssoToken != null) {
						Logger.log(Logger.getTag(), "ssoToken find. progress exchangeSSOToken4AccessToken");
						// The list is emptied once a match is used, so a second call for the same
						// ID takes the access-token path.
						ssoTokenList = new ArrayList<SSOToken>();
						lastResult = unifiedTokenLogin(oidcParam, ssoToken, callback);
					} else if (accessToken != null) {
						lastResult = unifiedSSOAutoLogin(oidcParam, ssoLoginID, isWidget, isBackground, callback);
					} else {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					}
				} else {
					if (accessToken != null) {
						Logger.log(Logger.getTag(), "ssoTokenList null. progress unifiedSSOAutoLogin");
						lastResult = unifiedSSOAutoLogin(oidcParam, ssoLoginID, isWidget, isBackground, callback);
					} else {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					}
				}

			} else {

				// Token mode needs the stored SSO token. Without one, the SDK is re-initialized if
				// needed and the call fails with NOT_INITAILIZE, READ_PHONE_STATE or NO_TOKENS,
				// like the other lazy-init fallbacks.
				SSOToken token = getDBHandler(appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);

				if (token == null) {
					if (initialized == false) {
						if (appContext != null && clientID != null) {
							initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
						}

						if (readPhoneStateError) {
							lastResult = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
						} else {
							lastResult = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
						}
					} else {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					}
				} else {
					LoginWithUserIdParam loginWithUserIdParam = new LoginWithUserIdParam();
					loginWithUserIdParam.setSsoLoginID(ssoLoginID);
					loginWithUserIdParam.setMergeLoginID(null);
					loginWithUserIdParam.setRetry(false);
					loginWithUserIdParam.setWidget(isWidget);
					loginWithUserIdParam.setShowLoadingPopup(false);
					loginWithUserIdParam.setLocalAutoLogin(isLocalAutoLogin);
					loginWithUserIdParam.setBackground(isBackground);
					loginWithUserIdParam.setLinkChannelID(null);
					loginWithUserIdParam.setLinkChannelName(null);
					loginWithUserIdParam.setLinkIsRealName(false);
					// ENC QR CODE
					if (oidcParam.containsKey("qr_code") || oidcParam.containsKey("enc_qr_code")) {
						String qr = oidcParam.get("qr_code");
						if (TextUtils.isEmpty(qr) == false) {
							oidcParam.put("qr_code", CommonUtils.encode(qr));
						} else {
							oidcParam.put("qr_code", oidcParam.get("enc_qr_code"));
						}

						loginWithUserIdParam.setServiceType("1B");
					} else {

						loginWithUserIdParam.setServiceType("12");
					}

					lastResult = loginWithUserIdToken(oidcParam, loginWithUserIdParam, token, callback);
				}
			}
		}

		// Any result other than COMMON_SUCCESS, including a synchronous error from the chosen
		// helper, ends the session here. A success means a callback will end it later.
		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * SKT Channel App account merge request
	 * 
	 * @param context
	 *            application context
	 * @param oidcParam
	 *            OIDC parameter
	 * @param linkChannelName
	 *            partner channel name
	 * @param linkChannelID
	 *            partner channel id
	 * @param userID
	 *            partner channel user id
	 * @param callback
	 *            callback for auth result
	 */
	public void channelInfoLogin(final Context context, final HashMap<String, String> oidcParam,
			final String linkChannelName, final String linkChannelID, final boolean linkIsRealName,
			final String userID, final SSOInterface.ResultCallback callback) {

		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "channelInfoLogin");
		CallTracker.track();
		if (isIdle == false) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		if (context == null || oidcParam == null || callback == null || TextUtils.isEmpty(linkChannelID)
				|| TextUtils.isEmpty(linkChannelName)) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context
					+ ", oidcParam:" + oidcParam + ", callback:" + callback + ", linkChannelID:" + linkChannelID
					+ ", linkChannelName:" + linkChannelName), null, null);
		} else {
			appContext = context;

			// An empty channel ID from ChannelUtils selects the webview path, with type "81" when
			// any token is stored and "80" otherwise. A non-empty channel ID selects the
			// custom-tab path with type "85".
			String ch = ChannelUtils.getChannelId(context);
			if (TextUtils.isEmpty(ch)) {// 3rd app
				RequestValidator.prepare(appContext);
				isIdle = false;

				// setup webview param
				LoginWithWebviewParam loginWithWebviewParam = new LoginWithWebviewParam();

				// type of service request
				int userCount = getDBHandler(context).getTokenCount();

				// Example: two stored tokens give a count of 2 and therefore type "81", while an
				// empty store gives "80".
				if (userCount > 0) {
					loginWithWebviewParam.setServiceType("81");
				} else {
					loginWithWebviewParam.setServiceType("80");
				}
				loginWithWebviewParam.setServiceTypeChangeAble(false);
				// user id
				loginWithWebviewParam.setLoginID(userID);
				// account merge login id
				loginWithWebviewParam.setMergeLoginID(null);
				// Local auto login
				loginWithWebviewParam.setLocalAutoLogin(false);
				// partner channel
				loginWithWebviewParam.setLinkChannelName(linkChannelName);
				loginWithWebviewParam.setLinkChannelID(linkChannelID);
				loginWithWebviewParam.setLinkIsRealName(linkIsRealName);

				lastResult = loginWithWebview(oidcParam, loginWithWebviewParam, callback);

			} else {// skt app

				LoginWithWebviewParam loginWithWebviewParam = new LoginWithWebviewParam();
				// type of service request
				loginWithWebviewParam.setServiceType("85");
				// user id
				loginWithWebviewParam.setLoginID(userID);
				// partner channel
				loginWithWebviewParam.setLinkChannelName(linkChannelName);
				loginWithWebviewParam.setLinkChannelID(linkChannelID);
				loginWithWebviewParam.setLinkIsRealName(linkIsRealName);

				// Type "85" is not one of the auto-login types, so startWebviewLogin registers the
				// custom-tab result callback. As one of the types that carry session IDs, it also
				// encrypts the session list into the auth intent.
				lastResult = startWebviewLogin(oidcParam, loginWithWebviewParam, callback);
			}
		}

		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * Partner channel SSO auto login
	 */
	public void channelInfoSSOAutoLogin(final Context context, final HashMap<String, String> oidcParam,
			final String linkChannelID, final boolean linkIsRealName, final boolean linkIsAgreeProcess,
			final String ssoLoginID, final boolean isLocalAutoLogin, final SSOInterface.ResultCallback callback) {

		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoAutoLogin");
		Logger.log("ssoLoginID=" + ssoLoginID + ", isLocalAutoLogin=" + isLocalAutoLogin);
		CallTracker.track();
		if (isIdle == false) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		if (context == null || oidcParam == null || callback == null || ssoLoginID == null
				|| TextUtils.isEmpty(linkChannelID)) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context
					+ ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID
					+ ", linkChannelID:" + linkChannelID), null, null);
		} else {

			appContext = context;

			// In access-token mode a current login ID must exist. The flow then calls
			// startWebviewLogin with "87", which startWebviewLogin hands to SSOAutoLoginTask
			// rather than a custom tab.
			if (RequestValidator.usesAccessToken(appContext)) {

				if (TextUtils.isEmpty(getDBHandler(appContext).getCurrentLoginId())) {
					lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
				} else {
					LoginWithWebviewParam loginWithWebviewParam = new LoginWithWebviewParam();
					loginWithWebviewParam.setLoginID(ssoLoginID);
					loginWithWebviewParam.setServiceType("87");
					loginWithWebviewParam.setIsWidget(false);
					loginWithWebviewParam.setIsBackground(false);
					loginWithWebviewParam.setLinkChannelID(linkChannelID);
					loginWithWebviewParam.setLinkIsRealName(linkIsRealName);
					loginWithWebviewParam.setLinkIsAgreeProcess(linkIsAgreeProcess);
					lastResult = startWebviewLogin(oidcParam, loginWithWebviewParam, callback);
				}

			} else {

				// Token mode claims isIdle and logs in silently with the stored SSO token under
				// "82". loginWithUserIdToken adds the link channel ID and agree-process flag to
				// the body only for "81" and "82".
				isIdle = false;
				SSOToken token = getDBHandler(appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);

				if (token == null) {
					if (initialized == false) {
						if (appContext != null && clientID != null) {
							initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
						}

						if (readPhoneStateError) {
							lastResult = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
						} else {
							lastResult = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
						}
					} else {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					}
				} else {

					LoginWithUserIdParam loginWithUserIdParam = new LoginWithUserIdParam();
					loginWithUserIdParam.setSsoLoginID(ssoLoginID);
					loginWithUserIdParam.setServiceType("82");
					loginWithUserIdParam.setMergeLoginID(null);
					loginWithUserIdParam.setRetry(false);
					loginWithUserIdParam.setWidget(false);
					loginWithUserIdParam.setShowLoadingPopup(false);
					loginWithUserIdParam.setLocalAutoLogin(isLocalAutoLogin);
					loginWithUserIdParam.setBackground(false);
					loginWithUserIdParam.setLinkChannelID(linkChannelID);
					loginWithUserIdParam.setLinkIsRealName(linkIsRealName);
					loginWithUserIdParam.setLinkIsAgreeProcess(linkIsAgreeProcess);
					lastResult = loginWithUserId(oidcParam, loginWithUserIdParam, callback);
				}
			}
		}

		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * Partner channel SSO auto login with multi app link code
	 */
	public void multiChannelInfoSSOAutoLogin(final Context context, final HashMap<String, String> oidcParam,
			final String linkChannelID, final String multiAppLinkCode, final boolean linkIsRealName,
			final boolean linkIsAgreeProcess, final String ssoLoginID, final boolean isLocalAutoLogin,
			final MultiAppLinkResultCallback callback) {

		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "multiChannelInfoSSOAutoLogin");
		Logger.log("ssoLoginID=" + ssoLoginID + ", isLocalAutoLogin=" + isLocalAutoLogin);
		CallTracker.track();
		if (isIdle == false) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		// Follows channelInfoSSOAutoLogin, except that multiAppLinkCode must be non-empty and is
		// passed on in both branches. The caller's MultiAppLinkResultCallback splits
		// multi_app_link_tokens out of the final result.
		if (context == null || oidcParam == null || callback == null || ssoLoginID == null
				|| TextUtils.isEmpty(linkChannelID) || TextUtils.isEmpty(multiAppLinkCode)) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context
					+ ", oidcParam:" + oidcParam + ", callback:" + callback + ", linkChannelID:" + linkChannelID
					+ ", multiAppLinkCode:" + multiAppLinkCode), null, null);
		} else {

			appContext = context;

			if (RequestValidator.usesAccessToken(appContext)) {

				if (TextUtils.isEmpty(getDBHandler(appContext).getCurrentLoginId())) {
					lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
				} else {
					LoginWithWebviewParam loginWithWebviewParam = new LoginWithWebviewParam();
					loginWithWebviewParam.setLoginID(ssoLoginID);
					loginWithWebviewParam.setServiceType("87");
					loginWithWebviewParam.setIsWidget(false);
					loginWithWebviewParam.setIsBackground(false);
					loginWithWebviewParam.setLinkChannelID(linkChannelID);
					loginWithWebviewParam.setMultiAppLinkCode(multiAppLinkCode);
					loginWithWebviewParam.setLinkIsRealName(linkIsRealName);
					loginWithWebviewParam.setLinkIsAgreeProcess(linkIsAgreeProcess);
					lastResult = startWebviewLogin(oidcParam, loginWithWebviewParam, callback);
				}

			} else {

				isIdle = false;
				SSOToken token = getDBHandler(appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);

				if (token == null) {
					if (initialized == false) {
						if (appContext != null && clientID != null) {
							initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
						}

						if (readPhoneStateError) {
							lastResult = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
						} else {
							lastResult = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
						}
					} else {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					}
				} else {

					LoginWithUserIdParam loginWithUserIdParam = new LoginWithUserIdParam();
					loginWithUserIdParam.setSsoLoginID(ssoLoginID);
					loginWithUserIdParam.setServiceType("82");
					loginWithUserIdParam.setMergeLoginID(null);
					loginWithUserIdParam.setRetry(false);
					loginWithUserIdParam.setWidget(false);
					loginWithUserIdParam.setShowLoadingPopup(false);
					loginWithUserIdParam.setLocalAutoLogin(isLocalAutoLogin);
					loginWithUserIdParam.setBackground(false);
					loginWithUserIdParam.setLinkChannelID(linkChannelID);
					loginWithUserIdParam.setMultiAppLinkCode(multiAppLinkCode);
					loginWithUserIdParam.setLinkIsRealName(linkIsRealName);
					loginWithUserIdParam.setLinkIsAgreeProcess(linkIsAgreeProcess);
					lastResult = loginWithUserId(oidcParam, loginWithUserIdParam, callback);
				}
			}
		}

		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * app2web SSOAutoLogin (SSO Login ID optional param)
	 * 
	 * @param context
	 *            application context
	 * @param oidcParam
	 *            OIDC parameter
	 * @param ssoLoginID
	 *            SSO Login ID
	 * @param callback
	 *            callback for auth result
	 */
	public void app2webSSOAutoLogin(final Context context, final HashMap<String, String> oidcParam,
			final String ssoLoginID, boolean isLocalAutoLogin, final SSOInterface.ResultCallback callback) {

		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "app2webSSOAutoLogin");
		CallTracker.track();
		try {
			// initCheck throws before claiming anything when the SDK is busy or an argument is
			// null. After it returns, isIdle is claimed, so every later exit goes through
			// finishSession.
			initCheck(context, oidcParam, callback);

			// prepareAutoLogin throws in every case, so an uninitialized SDK never reaches the
			// task. The catch block below turns that exception into a finished session.
			if (initialized == false) {
				prepareAutoLogin();
			}

			SSOAutoLoginTask task = new SSOAutoLoginTask(context, oidcParam, appName,
					new SSOAutoLoginTask.ResultListener() {
				@Override
				public void onAuthResult(SSOResult resultCode, HashMap<String, String> result) {
					// Only onAuthResult ends this flow. The other listener methods stay empty
					// because this task start reports through onAuthResult.
					lastResult = resultCode;
					channelData = result;

					finishSession(callback);
				}

				@Override
				public void onLoginResult(SSOResult ssoResult, HashMap<String, String> channelData, String loginId) {
				}

				@Override
				public void onTokenList(SSOResult ssoResult, HashMap<String, Object> channelData,
						List<SSOToken> ssoTokenList) {
				}

				@Override
				public void onWebviewError(LoginWithWebviewParam result, String errorCode) {
				}

			});

			task.start(ssoLoginID, isLocalAutoLogin);

		} catch (SSOException e) {
			// A busy SDK is answered directly without finishSession, so the running flow's
			// lastResult, listener and isIdle are left as they are.
			if (e.getResult() == SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED) {
				notifyResult(context, callback, e.getResult());
				return;
			}
			lastResult = e.getResult();
			finishSession(callback);
		}

	}

	public void ssoLoginIdList(final Context context, final HashMap<String, String> oidcParam,
			final AddedResultCallback callback) {
		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoLoginIdList");
		CallTracker.track();
		try {
			initCheck(context, oidcParam, callback);

			// Third-party apps always get NO_TOKENS here, after initCheck has claimed isIdle. The
			// catch block releases it.
			if (isThirdPartyApp()) {
				throw new SSOException(SSOResult.COMMON_ERROR_NO_TOKENS);
			}

			// Access-token mode asks the server for the login-ID list. ssoTokenList survives the
			// finishSession that follows, so a following ssoAutoLogin can use it, while
			// cachedObjects is cleared by that same finishSession.
			if (RequestValidator.usesAccessToken(appContext)) {
				SSOAutoLoginTask task = new SSOAutoLoginTask(context, oidcParam, appName,
						new SSOAutoLoginTask.ResultListener() {

					@Override
					public void onTokenList(SSOResult resultCode, HashMap<String, Object> result,
							List<SSOToken> tokenList) {

						// Sets up this AddedResultCallback for the server list type, with the
						// server's extra map attached, before the result is sent.
						callback.new CallbackConfig(appContext, AddedResultCallback.RequestType.SERVER_SSO_LOGIN_ID_LIST,
								isRealName).setExtraResult(result);

						lastResult = resultCode;
						cachedObjects = result;
						ssoTokenList = tokenList;

						finishSession(callback);
					}

					@Override
					public void onAuthResult(SSOResult resultCode, HashMap<String, String> result) {
					}

					@Override
					public void onLoginResult(SSOResult ssoResult, HashMap<String, String> channelData,
							String loginId) {
					}

					@Override
					public void onWebviewError(LoginWithWebviewParam result, String errorCode) {
					}

				});

				task.startLoginIdList(CommonUtils.getDeviceId(context, false), isRealName);
			} else {

				// Token mode reads login IDs from the local DB. An empty list gives NO_TOKENS once
				// initialized, and otherwise prepareAutoLogin re-initializes and throws.
				List<?> list = getDBHandler(appContext).getLoginIdList();
				if (list != null && list.size() != 0) {
					callback.new CallbackConfig(appContext, AddedResultCallback.RequestType.SSO_LOGIN_ID_LIST, isRealName);
					lastResult = SSOResult.COMMON_SUCCESS;
					finishSession(callback);
				} else {
					if (initialized) {
						throw new SSOException(SSOResult.COMMON_ERROR_NO_TOKENS);
					} else {
						prepareAutoLogin();

					}
				}
			}
		} catch (SSOException e) {
			if (e.getResult() == SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED) {
				notifyResult(context, callback, e.getResult());
				return;
			}
			lastResult = e.getResult();
			finishSession(callback);
		}

	}

	/**
	 * 요청 유효성 Preparation 여부 확인
	 * 
	 * @param context
	 *            application context
	 * @param oidcParam
	 *            OIDC Parameter
	 * @param listener
	 *            callback listener
	 * @throws SSOException
	 *             auth exception
	 */
	private void initCheck(final Context context, HashMap<String, String> oidcParam, ResultCallback listener)
			throws SSOException {
		// 이전 요청 확인
		if (isIdle == false) {
			throw new SSOException(SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
		}
		// 파라메터 유효성 검사
		if (context == null || oidcParam == null || listener == null) {
			throw new SSOException(SSOResult.COMMON_ERROR_INVAILD_PARAM);
		}

		// isIdle is claimed only after both checks pass, so a rejected call leaves a running flow
		// untouched.
		isIdle = false;
		appContext = context;
	}

	/**
	 * SDK 초기화 유효성 검사 ( 내부 context client id 정보 포함 )
	 * 
	 * @throws SSOException
	 *             auth exception
	 */
	private void prepareAutoLogin() throws SSOException {

		// Re-initialization is attempted, but it never lets this call continue: the method throws
		// in every case, with READ_PHONE_STATE when changeKey failed and NOT_INITAILIZE otherwise.
		if (appContext != null && clientID != null) {
			initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
		}

		if (readPhoneStateError) {
			throw new SSOException(SSOResult.COMMON_ERROR_READ_PHONE_STATE);
		} else {
			throw new SSOException(SSOResult.COMMON_ERROR_NOT_INITAILIZE);
		}
	}

	// The timeout is given in seconds. Values under 5 set 5000 ms, and values above the current
	// timeoutMs are ignored, so the ceiling is whatever timeoutMs holds now. Example: with
	// timeoutMs at 30000, timeout 10 sets 10000, and a later timeout of 20 is then above 10 and is
	// ignored.
	public static void setRequestTimeout(int timeout) {
		try {
			if (timeout < 5) {
				Logger.info(Logger.getTag(), "Timeout minimum value is 5 seconds. Request Timeout value is set to 5 seconds.");
				DefaultConstants.timeoutMs = 5000;
			} else if (timeout > DefaultConstants.timeoutMs / 1000) {
				Logger.info(Logger.getTag(), "Timeout maximum value is " + DefaultConstants.timeoutMs / 1000 + " seconds. Request Timeout value is set to " + DefaultConstants.timeoutMs / 1000 + " seconds.");
			} else {
				DefaultConstants.timeoutMs = timeout * 1000;
			}
			Logger.info(Logger.getTag(), "Request Timeout value is set to " + DefaultConstants.timeoutMs / 1000 + " seconds");
		} catch (Exception e) {
			Logger.warn(Logger.getTag(), e.getMessage());
		}
	}

	public void ssoValidate(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final boolean isLocalAutoLogin, final ResultCallback callback) {

		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoValidate");
		Logger.debug("ssoLoginID=" + ssoLoginID + ", isLocalAutoLogin=" + isLocalAutoLogin);
		CallTracker.track();

		if (!SSOInterface.isIdle) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		// Invalid arguments end the session here, instead of through the common check at the
		// bottom of the method.
		if (context == null || oidcParam == null || callback == null || ssoLoginID == null) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID),
					null, null);
			finishSession(callback);
			return;

		}

		SSOInterface.isIdle = false;
		SSOInterface.appContext = context;
		final DBHandler2 dbHandler2 = new DBHandler2(context);
		// Re-initialization here never lets this call continue; the call always finishes with an
		// error.
		if (!initialized) {
			if (SSOInterface.appContext != null && SSOInterface.clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError) {
				lastResult = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
				finishSession(callback);
			} else {
				lastResult = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
				finishSession(callback);
			}
			return;
		}
		final SSORequest request = new SSORequest();
		request.setOidc(oidcParam);

		final long time = System.currentTimeMillis();
		// the validation request is sent once the RSA keys are available
		lastResult = requestRsaKeys(request, false, new AuthCallback() {
			@Override
			public void onEvent(String OK, String data) {
				if (!"OK".equals(OK)) {
					lastResult = SSOResult.COMMON_ERROR_RSA_KEY_FAIL;
					finishSession(callback);
					return;
				}
				final String token;
				SSOToken _SId;
				DBHandler db = SSOInterface.getDBHandler(context);
				// The access token is read in both modes. In SSO-token mode a non-empty access
				// token is still encrypted into the body next to the SSO token.
				token = db.getAccessToken(ssoLoginID);
				if (RequestValidator.usesAccessToken(appContext)) {
					_SId = null;
					if (TextUtils.isEmpty(token)) {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
						finishSession(callback);
						return;
					}
				} else {
					_SId = getDBHandler(appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);
					if (_SId == null) {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
						finishSession(callback);
						return;
					}
				}

				String sessionKey;
				try {
					// A fresh AES key encrypts the tokens, and the key itself is RSA-encrypted
					// with the cached server key and sent as the session key. Only the holder of
					// the matching RSA private key can recover the AES key and then the tokens.
					AesEncryptor encryptor = new AesEncryptor(null);
					PublicKey publicKey = RsaUtil.getPublicKey(dbHandler2.getString("PREF_RSA_MODULUS", ""), dbHandler2.getString("PREF_RSA_EXPONENT", ""));
					if (!TextUtils.isEmpty(token)) {
						String accessToken = encryptor.encrypt(token);
						request.getBodyData().setAccessToken(accessToken);
					}
					if (_SId != null) {
						String ssoToken = encryptor.encrypt(_SId.getSSOToken());
						request.getBodyData().setSSOSessionID(_SId.getSessionID());
						request.getBodyData().setSSOToken(ssoToken);
					}
					sessionKey = RsaUtil.encrypt(encryptor.getKey(), publicKey);
				} catch (Exception e) {
					Logger.error(e.getMessage());
					lastResult = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e, null, ssoLoginID);
					finishSession(callback);
					return;
				}

				request.setClientType("ANDROID");
				request.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
				request.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
				request.getDeviceInfo().setAppName(SSOInterface.appName);
				request.getBodyData().setSessionKey(sessionKey);
				request.getBodyData().setKID(dbHandler2.getString("PREF_RSA_KID", null));
				request.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");

				if (!RequestValidator.isValid(request, "2004")) {
					lastResult = SSOResult.COMMON_ERROR_INVAILD_PARAM;
					finishSession(callback);
					return;
				}

				HttpClient httpClient = new HttpClient(SSOInterface.appContext);
				httpClient.setBody(request.getJsonString());
				httpClient.request("/sso/api/v1/ssovalidate.do", HttpClient.SendType.SEND_TYPE_JSON, new HttpCallbackWrapper(new HttpCallback() {

					@Override
					public void onResult(final String result, final String data) {
						if ("OK".equals(result)) {
							Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "success", SSOInterface.appName, "/sso/api/v1/ssovalidate.do," + (System.currentTimeMillis() - time));
							if (!TextUtils.isEmpty(data)) {
								SSOResponse response = null;
								try {
									response = JsonParser.fromJson(data, SSOResponse.class);
									if (response == null) {
										Logger.error("response is null.");
										lastResult = SSOResult.COMMON_ERROR_JSON_PARSE;
									} else if (response.getErrorCode() == null || "".equals(response.getErrorCode())) {
										// validate_yn from the server is copied into the channel
										// data returned to the caller.
										response.getChannelData().put("validate_yn", response.getValidateYN());
										// An "N" answer removes the local credential. Without an
										// access token, the SSO token is deleted and, unless it
										// was a local-auto-login token, a type-2 sync for the
										// login ID starts. With an access token, only that token
										// is deleted and Block Store is updated. The
										// local-auto-login flag here comes from the server's token
										// set and shadows the parameter.
										if ("N".equalsIgnoreCase(response.getValidateYN())) {
											boolean isLocalAutoLogin = "Y".equalsIgnoreCase(response.getSSOTokenSet().getLocalAutoLoginYN());
											if (TextUtils.isEmpty(token)) {
												SSOInterface.getDBHandler(appContext).deleteToken(ssoLoginID, isLocalAutoLogin);
												if (!isLocalAutoLogin) {
													getConnectionManager(appContext).StartSync(new Object[] { 2, ssoLoginID });
												}
											} else {
												Logger.info(Logger.getTag(), "deleteAccessTokenById : " + ssoLoginID);
												SSOInterface.getDBHandler(appContext).deleteAccessTokenById(ssoLoginID);
												BlockStoreHandler.update(appContext);
											}
										}
										lastResult = SSOResult.COMMON_SUCCESS;
										SSOInterface.channelData = response.getChannelData();
										if (response.getVisibleType() != null)
											dbHandler2.putString("PREF_VISIBLE_TYPE", response.getVisibleType());
									} else {
										// Server errors keep their own code and description in
										// channel data. SendResultTask keeps those values instead
										// of writing SERVER_RESULT_ERROR's code over them.
										lastResult = SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR;
										response.getChannelData().put("error", response.getErrorCode());
										response.getChannelData().put("error_description", response.getErrorDescription());
										SSOInterface.channelData = response.getChannelData();
									}
								} catch (Exception e) {
									Logger.error(e.getMessage());
									lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_JSON_PARSE, e, "/sso/api/v1/ssovalidate.do", ssoLoginID, request.getQueryString());
								}
							} else {
								lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, null, "/sso/api/v1/ssovalidate.do", ssoLoginID, request.getQueryString());
							}
						}

						finishSession(callback);
					}

					@Override
					public void onError(SSOResult result) {
						// HTTP errors are passed on with the login ID attached.
						lastResult = attachError(result, null, null, ssoLoginID);

						finishSession(callback);
					}
				}));

			}

			@Override
			public void onError(SSOResult result) {
				lastResult = result;
				finishSession(callback);
			}
		});
		// requestRsaKeys returns a non-success result only from its own initialization or
		// key-request validation checks. The callback is never called in those cases, so the
		// session is finished here.
		if (lastResult != SSOResult.COMMON_SUCCESS) {

			Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "fail", appName, "/sso/api/v1/ssovalidate.do [" + lastResult.getCode() + "]," + (System.currentTimeMillis() - time));
			finishSession(callback);
		}
	}

	// Blocking variant of ssoValidate that fetches the key and sends the validation through
	// SyncHttpClient in the calling thread. It returns the result map instead of calling a
	// callback, and it never calls finishSession or sets lastResult.
	public HashMap<String, String> ssoValidateSync(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final boolean isLocalAutoLogin) {

		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoValidateSync");
		Logger.debug("ssoLoginID=" + ssoLoginID + ", isLocalAutoLogin=" + isLocalAutoLogin);
		CallTracker.track();

		HashMap<String, String> reMap = new HashMap<String, String>();

		// A busy SDK gets an error map back, and isIdle is left untouched.
		if (!SSOInterface.isIdle) {
			SSOResult e = SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED;
			reMap.put("error", e.getCode());
			reMap.put("error_description", e.getDescription());

			return reMap;
		}

		if (context == null || oidcParam == null || ssoLoginID == null) {
			SSOResult e = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", ssoLoginID:" + ssoLoginID), null, null);
			reMap.put("error", e.getCode());
			reMap.put("error_description", e.getDescription());

			return reMap;

		}

		// From here isIdle stays false until the common tail below. Every remaining path reaches
		// that tail, except the encryption failure that releases the flag itself.
		SSOInterface.isIdle = false;
		SSOInterface.appContext = context;
		SSOResult result = SSOResult.COMMON_SUCCESS;

		DBHandler2 dbHandler2 = new DBHandler2(SSOInterface.appContext);

		long time = System.currentTimeMillis();
		if (!initialized) {
			if (SSOInterface.appContext != null && SSOInterface.clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError) {
				result = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			} else
				result = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
		} else {
			final SSORequest request = new SSORequest();
			request.setOidc(oidcParam);

			SSOToken _SId;

			final DBHandler db = SSOInterface.getDBHandler(context);
			String token = db.getAccessToken(ssoLoginID);
			if (RequestValidator.usesAccessToken(appContext)) {
				_SId = null;
				if (TextUtils.isEmpty(token))
					result = SSOResult.COMMON_ERROR_NO_TOKENS;
			} else {
				_SId = SSOInterface.getDBHandler(appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);
				if (_SId == null)
					result = SSOResult.COMMON_ERROR_NO_TOKENS;
			}

			if (result == SSOResult.COMMON_SUCCESS) {
				// handleSsoRequest fetches and stores the RSA key synchronously when none is
				// cached. It reports NETWORK_ERROR when the fetch fails or the response carries an
				// error.
				result = handleSsoRequest(request);
				if (result == SSOResult.COMMON_SUCCESS) {
					String sessionKey;
					try {
						AesEncryptor encryptor = new AesEncryptor(null);
						PublicKey publicKey = RsaUtil.getPublicKey(dbHandler2.getString("PREF_RSA_MODULUS", ""), dbHandler2.getString("PREF_RSA_EXPONENT", ""));
						if (!TextUtils.isEmpty(token)) {
							String accessToken = encryptor.encrypt(token);
							request.getBodyData().setAccessToken(accessToken);
						}
						if (_SId != null) {
							String ssoToken = encryptor.encrypt(_SId.getSSOToken());
							request.getBodyData().setSSOSessionID(_SId.getSessionID());
							request.getBodyData().setSSOToken(ssoToken);
						}
						sessionKey = RsaUtil.encrypt(encryptor.getKey(), publicKey);
					} catch (Exception e) {
						Logger.error(e.getMessage());
						SSOResult e1 = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e, "/sso/api/v1/ssovalidate.do", ssoLoginID);
						reMap.put("error", e1.getCode());
						reMap.put("error_description", e1.getDescription());

						// This early return skips the common tail below, so it releases the busy flag itself.
						SSOInterface.isIdle = true;
						return reMap;
					}

					request.setClientType("ANDROID");
					request.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
					request.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
					request.getDeviceInfo().setAppName(appName);
					request.getBodyData().setSessionKey(sessionKey);
					request.getBodyData().setKID(dbHandler2.getString("PREF_RSA_KID", null));
					request.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");
					if (!RequestValidator.isValid(request, "2004")) {
						result = SSOResult.COMMON_ERROR_INVAILD_PARAM;
					} else {
						SyncHttpClient syncHttpClient = new SyncHttpClient(appContext);
						syncHttpClient.setPath("/sso/api/v1/ssovalidate.do");
						syncHttpClient.setBody(request.getJsonString());
						HttpSyncResponse httpResult = syncHttpClient.execute();
						if ("OK".equals(httpResult.getResultCode())) {
							Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "success", appName, "/sso/api/v1/ssovalidate.do," + (System.currentTimeMillis() - time));
							if (httpResult.getResult() == null || "".equals(httpResult.getResult())) {
								result = SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR;
							} else {
								SSOResponse response = null;
								try {
									response = JsonParser.fromJson(httpResult.getResult(), SSOResponse.class);
									if (response == null) {
										Logger.error("response is null.");
										result = SSOResult.COMMON_ERROR_JSON_PARSE;
									} else if (response.getErrorCode() == null || "".equals(response.getErrorCode())) {
										response.getChannelData().put("validate_yn", response.getValidateYN());
										if ("N".equalsIgnoreCase(response.getValidateYN())) {
											boolean isServerLocalAutoLogin = "Y".equalsIgnoreCase(response.getSSOTokenSet().getLocalAutoLoginYN());
											if (TextUtils.isEmpty(token)) {
												SSOInterface.getDBHandler(appContext).deleteToken(ssoLoginID, isServerLocalAutoLogin);
												if (!isServerLocalAutoLogin) {
													getConnectionManager(appContext).StartSync(new Object[] { 2, ssoLoginID });
												}
											} else {
												Logger.info(Logger.getTag(), "deleteAccessTokenById : " + ssoLoginID);
												SSOInterface.getDBHandler(appContext).deleteAccessTokenById(ssoLoginID);
												BlockStoreHandler.update(appContext);
											}
										}
										result = SSOResult.COMMON_SUCCESS;
										// On success the server's channel data becomes the
										// returned map. The tail below then adds COMMON_SUCCESS's
										// error keys, since the server did not set them.
										reMap = response.getChannelData();
										if (response.getVisibleType() != null)
											dbHandler2.putString("PREF_VISIBLE_TYPE", response.getVisibleType());
									} else {
										result = SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR;
										response.getChannelData().put("error", response.getErrorCode());
										response.getChannelData().put("error_description", response.getErrorDescription());
										reMap = response.getChannelData();
									}
								} catch (Exception e) {
									Logger.error(e.getMessage());
									result = SSOResult.COMMON_ERROR_JSON_PARSE;

								}

							}
						} else if ("SSL_VERIFY_FAIL".equals(httpResult.getResultCode())) {
							result = SSOResult.COMMON_ERROR_SSL_VERIFY_ERROR;

						} else {
							result = SSOResult.COMMON_ERROR_NETWORK_ERROR_SYNC;

						}
					}
				}
			}
		}

		if (result != SSOResult.COMMON_SUCCESS) {
			Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "fail", appName, "/sso/api/v1/ssovalidate.do [" + result.getDescription() + "]," + (System.currentTimeMillis() - time));
		}

		// The tail adds error keys only when no server error was copied in. A server error
		// therefore keeps its own code and description rather than SERVER_RESULT_ERROR's.
		if (!reMap.containsKey("error")) {
			Logger.debug("error=" + result.getCode());
			Logger.debug("error_description=" + result.getDescription());

			reMap.put("error", result.getCode());
			reMap.put("error_description", result.getDescription());
		}
		SSOInterface.isIdle = true;
		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK send result", "success", appName, "ssoValidateSync");
		CallTracker.stop();

		return reMap;
	}


    /**
     * Provides the interface to connect an account.
     * @param context Android context.
     * @param oidcParam OIDC parameters of the request.
     * @param encryptedCi CI encrypted by the client.
     * @param callback Result callback.
     */
    public void connectAccount(final Context context, final HashMap<String, String> oidcParam, final String encryptedCi, final ResultCallback callback) {
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "linkMember");
        CallTracker.track();
        // Each account-screen entry point below works the same way: busy check, argument check,
        // claim isIdle, fill a LoginWithWebviewParam with a fixed service type, and pass it to
        // loginWithWebview. The session is finished at once only when that returns an error. Here
        // the type is "35", and loginWithWebview copies the encrypted CI into the body only for
        // that type.
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            webViewParam.setServiceType("35");
            webViewParam.setServiceTypeChangeAble(false);
            webViewParam.setLoginID(null);
            webViewParam.setMergeLoginID(null);
            webViewParam.setLocalAutoLogin(false);
            webViewParam.setLinkChannelName(null);
            webViewParam.setLinkChannelID(null);
            webViewParam.setLinkIsRealName(false);
            webViewParam.setEncryptedCi(encryptedCi);
            lastResult = loginWithWebview(oidcParam, webViewParam, callback);
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback), null, null);
        }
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "joinMember");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            // For type "20", loginWithWebview deletes the last stored token when exactly three are
            // stored. When a custom-tabs package exists, a successful result is followed by an
            // automatic "93" login for the returned login and session ID.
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "viewMember");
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

            // session_token is taken out of the caller's OIDC map before the request is built.
            // loginWithWebview AES-encrypts it into the body only for types "21" and "26".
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "authPassword");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            // Type "40" always carries the caller's login ID.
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "changePassword");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            // Type "24" carries the login ID, like the other screens that require ssoLoginID.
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "resetPassword");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            // Type "23" is one of the screens that need no login ID, so setLoginID is null.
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "changeToRealname");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            // Type "70" with the caller's login ID.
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
    	// termsChannelID and termsStplID are logged, not checked for null, and copied into the
    	// body by loginWithWebview only for type "2A".
    	Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "termsAgreement, termsChannelID=" + termsChannelID + ", termsStplID="+ termsStplID);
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "mdnVerification");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            // Type "55" with the caller's login ID.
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "viewMemberSecurity");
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

            // Handled like viewMember: the session token leaves the OIDC map and is encrypted for
            // type "26".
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "viewMembershipInfo");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            LoginWithWebviewParam webViewParam = new LoginWithWebviewParam();
            // Type "59" with the caller's login ID.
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "identityVerification");
        CallTracker.track();
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
            return;
        } else if (context != null && oidcParam != null && callback != null && ssoLoginID != null) {
            isIdle = false;
            appContext = context;
            // This early success value is overwritten by loginWithWebview's return value two lines
            // down.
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
        Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "viewWebPage");
        // The busy branch only reports the error; the else-if chain keeps it from doing anything
        // more.
        if (!isIdle) {
            notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
        } else if (context != null && oidcParam != null && callback != null) {
            isIdle = false;
            appContext = context;
            new DBHandler2(context);
            SSORequest ssoReq = new SSORequest();
            ssoReq.setOidc(oidcParam);
            ssoReq.setClientType("ANDROID");
            ssoReq.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
            ssoReq.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
            ssoReq.getDeviceInfo().setAppName(appName);
            ssoReq.getBodyData().setServiceType(type);
            String url = "/auth/viewwebpage.do";
            HttpClient client = new HttpClient(appContext);
            client.setBody(ssoReq.getJsonString());
            // openWebviewUrl opens SSOActivity at /auth/viewwebpage.do with the request's query
            // string. The AuthCallback below receives SSOActivity's result code and JSON data.
            lastResult = openWebviewUrl(ssoReq, url, oidcParam, new AuthCallback() {
                @Override
                public void onEvent(String code, String data) {
                    channelData = null;
                    lastResult = SSOResult.COMMON_SUCCESS;
                    if ("OK".equals(code)) {
                        HashMap<String, String> resultData = null;
                        try {
                            // An unparsable body and a null body both give RESULT_TYPE_ERROR. A
                            // non-empty "error" field gives SERVER_RESULT_ERROR, with the whole
                            // map as channel data.
                            resultData = JsonParser.fromJson(data, HashMap.class);
                        } catch (Exception e) {
                            lastResult = SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR;
                        }
                        if (resultData != null) {
                            if (resultData.containsKey("error") && !"".equals(resultData.get("error"))) {
                                lastResult = SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR;
                                channelData = resultData;
                            } else {
                            	lastResult = SSOResult.COMMON_SUCCESS;
                            }
                        } else {
                            lastResult = SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR;
                        }
                    } else if ("CANCEL".equals(code)) {
                        // Result codes map as CANCEL to USER_CANCEL, SSL_VERIFY_FAIL to
                        // SSL_VERIFY_ERROR, FAIL to NETWORK_ERROR_WEBVIEW, and anything else to
                        // RESULT_TYPE_ERROR.
                        lastResult = SSOResult.COMMON_ERROR_USER_CANCEL;
                    } else if ("SSL_VERIFY_FAIL".equals(code)) {
                    	lastResult = SSOResult.COMMON_ERROR_SSL_VERIFY_ERROR;
                    } else if ("FAIL".equals(code)) {
                        lastResult = SSOResult.COMMON_ERROR_NETWORK_ERROR_WEBVIEW;
                    } else {
                        lastResult = SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR;
                    }
                    finishSession(callback);
                }
                @Override
                public void onError(SSOResult errorCode) {
                    lastResult = errorCode;
                    finishSession(callback);
                }
            });
            if (lastResult != SSOResult.COMMON_SUCCESS) {
                finishSession(callback);
            }
        } else {
            lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback), null, null);
            finishSession(callback);
        }
    }

    // Runs the webview login for afterLinkInfo's service type. After the key step it encrypts
    // tokens and credentials, fills the body according to the type, validates it, and opens
    // SSOActivity at /auth/authorize.do. The returned value only signals a synchronous failure;
    // the real outcome reaches the caller through finishSession.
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

        // Resets the shared result, so a value left by an earlier step of the same flow, such as a
        // fallback from loginWithUserIdToken, is replaced.
        lastResult = SSOResult.COMMON_SUCCESS;
        channelData = null;

        if( !initialized ) {
            if( appContext != null && clientID != null )
                initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);

            if( readPhoneStateError )
                return SSOResult.COMMON_ERROR_READ_PHONE_STATE;

            return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
        }

        final DBHandler2 dbHandler = new DBHandler2(appContext);

        SSORequest oauthRequest = new SSORequest();
        // oidcRequest and oauthRequest name the same object: one name is used for the key step and
        // the other for the body.
        SSORequest oidcRequest = oauthRequest;
        oidcRequest.setOidc(oidc);

        // When the key is cached, this callback has already run by the time requestRsaKeys
        // returns, and the assignment writes COMMON_SUCCESS over lastResult. Failures inside the
        // callback have already been delivered by finishSession at that point.
        lastResult = requestRsaKeys(oidcRequest, false, new AuthCallback() {
            @Override
            public void onEvent(String result, String data) {
                if( !"OK".equals(result) ) {
                    lastResult = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, null, "/auth/api/v1/keys.do", null);
                    finishSession(callback);
                    return;
                }

                Thread checkTokenThread = null;
                // For type "20" with exactly three stored tokens, the last token in the list is
                // deleted on a worker thread. The thread is joined before the token count is sent,
                // so the count already excludes it. Example: three tokens lead to deleting index 2
                // and sending an SSO token count of "2".
                if( "20".equals(serviceType) ) {
                    final ArrayList<SSOToken> tokenList = getDBHandler(appContext).getTokenList();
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

                // The stored SSO token is looked up only for a non-empty login ID, using the
                // local-auto-login flag of the parameter.
                SSOToken token = null;
                if( loginID != null && !"".equals(loginID) )
                    token = getDBHandler(appContext).getSSOToken(loginID, isLocalAutoLogin);

                AesEncryptor encr;
                String ssoToken = null;
                String sessionKey = null;
                String encodedAuthToken = null;
                try {
                    encr = new AesEncryptor(null);
                    PublicKey pb = RsaUtil.getPublicKey(dbHandler.getString("PREF_RSA_MODULUS", ""), dbHandler.getString("PREF_RSA_EXPONENT", ""));
                    if( token != null )
                        ssoToken = encr.encrypt(token.getSSOToken());
                    sessionKey = RsaUtil.encrypt(encr.getKey(), pb);

                    // id and pw are removed from the caller's OIDC map once found and placed
                    // AES-encrypted in the body. Empty values are left in the map as they are.
                    String id = oidc.get("id");
                    String pw = oidc.get("pw");
                    if( id != null && id.length() > 0 ) {
                        oidc.remove("id");
                        oauthRequest.getBodyData().setID(encr.encrypt(id));
                    }
                    if( pw != null && pw.length() > 0 ) {
                        oidc.remove("pw");
                        oauthRequest.getBodyData().setPW(encr.encrypt(pw));
                    }

                    // The access token is encrypted only when the service type uses one, so other
                    // types never read it from the DB.
                    if( RequestValidator.usesAccessToken(serviceType) ) {
                        encodedAuthToken = encr.encrypt(getDBHandler(appContext).getAccessToken(loginID));
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    lastResult = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e, null, loginID);
                    finishSession(callback);
                    return;
                }

                // The same AES key later decrypts the authorize response's sso_token and
                // access_token, and encrypts the session token for types "21" and "26".
                String aesKey = encr.getKey();

                oauthRequest.setClientType("ANDROID");
                oauthRequest.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
                oauthRequest.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
                oauthRequest.getDeviceInfo().setAppName(appName);
                // A non-null custom-tabs package later sets the in-app flag to "Y" for every type
                // except "92".
                String givenAppName = ChannelUtils.getCustomTabsPackage(appContext);

                if( checkTokenThread != null ) {
                    try {
                        // join waits for the deletion thread. If the join is interrupted, the
                        // exception is swallowed and the token count is not sent.
                        checkTokenThread.join();
                        oauthRequest.getBodyData().setSSOTokenCount(String.valueOf(getDBHandler(appContext).getTokenCount()));
                    } catch (Exception e) {
                    }
                }

                oauthRequest.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");

                // needsSsoToken decides whether credentials go into the body at all. A type that
                // requires a token fails with NO_TOKENS when none is stored, unless the type may
                // change. Access-token types prefer the encrypted access token and the stored
                // unified device ID; otherwise the session ID and encrypted SSO token are
                // URI-encoded.
                if( RequestValidator.needsSsoToken(serviceType) ) {
                    if( RequestValidator.requiresToken(serviceType) && token == null && !isServiceTypeChangeAble ) {
                        lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
                        finishSession(callback);
                        return;
                    }
                    if( RequestValidator.usesAccessToken(serviceType) ) {
                        if( RequestValidator.usesAccessToken(appContext) ) {
                            if (!TextUtils.isEmpty(encodedAuthToken)) {
                                oauthRequest.getBodyData().setAccessToken(encodedAuthToken);
                                String deviceId = getDBHandler(appContext).getUnifiedDeviceId();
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

                // Types the validator rejects are handled by the final else branch, which ends the
                // session with INVAILD_PARAM.
                if( RequestValidator.isValidServiceType(serviceType) ) {
                    // When the type may change, the token-based types fall back to their base
                    // type: 11, 12 and 1B become 10, 81 and 82 become 80, and 31 becomes 30.
                    // Example: a primary-code fallback from loginWithUserIdToken with "12" sends
                    // "10".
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

                    // Only final types 10, 80, 30 and 92 send the device name; every other type
                    // sends null.
                    if( !oauthRequest.getBodyData().getServiceType().equals("10")
                            && !oauthRequest.getBodyData().getServiceType().equals("80")
                            && !oauthRequest.getBodyData().getServiceType().equals("30")
                            && !oauthRequest.getBodyData().getServiceType().equals("92") ) {
                        oauthRequest.getBodyData().setUserDeviceName(null);
                    } else {
                        oauthRequest.getBodyData().setUserDeviceName(CommonUtils.getDeviceName(appContext));
                    }

                    // The key ID follows the final type, while the session key above followed the
                    // original type; both use needsSessionKey.
                    if( RequestValidator.needsSessionKey(oauthRequest.getBodyData().getServiceType()) ) {
                        oauthRequest.getBodyData().setKID(dbHandler.getString("PREF_RSA_KID", null));
                    } else {
                        oauthRequest.getBodyData().setKID(null);
                    }

                    // Login ID placement depends on the final type. Types 30 and 31 send the merge
                    // ID as login ID, plus the user's ID as SSO login ID when present. Type 80
                    // sends the ID as login ID, and all other types send it as SSO login ID.
                    if( RequestValidator.needsLoginId(oauthRequest.getBodyData().getServiceType()) ) {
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

                    // recommended_id moves from the OIDC map into the body. startSelectUserIdLogin
                    // puts it back into the map before calling here for ID/PW login.
                    String recommendedId = oidc.get("recommended_id"); // 추천인 아이디 설정
                    if( recommendedId != null && recommendedId.length() > 0 ) {
                        oidc.remove("recommended_id");
                        oauthRequest.getBodyData().setRecommendedID(recommendedId);
                    }

                    if( !oauthRequest.getBodyData().getServiceType().equals("92") ) {
                        oauthRequest.getBodyData().setEnableInapp(givenAppName != null ? "Y" : "N");
                    }

                    if( oauthRequest.getBodyData().getServiceType().equals("35")) {
                        oauthRequest.getBodyData().setEncryptedCi(afterLinkInfo.getEncryptedCi());
                    }

                    // For final types 11 and 81, unless the caller asked to skip sessions, every
                    // stored token's record is AES-encrypted into the body. getTokenInfoString
                    // builds that record list.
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

                    if ("26".equals(oauthRequest.getBodyData().getServiceType()) || "21".equals(oauthRequest.getBodyData().getServiceType())) {
                        String otsSessionKey = afterLinkInfo.getSessionToken();
                        try {
                            if (!TextUtils.isEmpty(otsSessionKey)) {
                                // The session token is turned into bytes by CommonUtils.toBytes
                                // and encrypted as raw bytes under the request's AES key.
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

                    // Validation runs against the final type, so a type that fell back to its base
                    // type is checked by that base type's rules.
                    if( !RequestValidator.isValid(oauthRequest, oauthRequest.getBodyData().getServiceType()) ) {
                        lastResult = SSOResult.COMMON_ERROR_INVAILD_PARAM;
                        finishSession(callback);
                        return;
                    }

                    final long startTime = System.currentTimeMillis();
                    // Holds the login and session ID from a successful type-20 result with in-app
                    // enabled, so that a follow-up "93" login can start once this result is
                    // handled.
                    final String[] appLogin = new String[2]; // for appLogin
                    // openWebviewUrl returns PREVIOUS_REQEUST_NOT_COMPLETED when a listener is
                    // already pending. A pending listener is cleared only when it fires or by
                    // finishSession.
                    lastResult = openWebviewUrl(oauthRequest, "/auth/authorize.do", oidc, new AuthCallback() {
                        @Override
                        public void onEvent(String result, String data) {
                            channelData = null;
                            lastResult = SSOResult.COMMON_SUCCESS;
                            if( "OK".equals(result) ) {
                                HashMap<String, String> json = null;
                                try {
                                    json = JsonParser.fromJson(data, HashMap.class);
                                } catch (Exception e) {
                                    lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, e, "/auth/authorize.do", loginID, oauthRequest.getQueryString());
                                }

                                if( json != null ) {
                                    if( json.containsKey("error") && !"".equals(json.get("error")) ) {
                                        // Error 3899 switches to the in-app path with type "90"
                                        // for the returned login ID. loginByInApp can proceed
                                        // because openWebviewUrl released isIdle when it opened
                                        // SSOActivity, and that path now owns the session.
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
                                        String mdnId = "";
                                        String emailVerifiedYn = "";
                                        String mdnVerifiedYn = "";
                                        // Each field is trimmed and blank values become null. The
                                        // token, real-name, create-date, refresh, visible-type,
                                        // access-token and verification fields are removed from
                                        // the map, so the channel data handed back never contains
                                        // them.
                                        if (json.containsKey("sso_login_id")) {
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
                                                // A decryption failure records DECRYPT_FAIL but
                                                // parsing goes on. The save step below is then
                                                // skipped, because lastResult is no longer
                                                // COMMON_SUCCESS.
                                                ssoToken = new AesEncryptor(aesKey).decrypt(encryptedToken).trim();
                                            } catch (Exception e) {
                                                lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_DECRYPT_FAIL, e, "/auth/authorize.do", loginID, oauthRequest.getQueryString());
                                            }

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
                                        // A missing refresh flag counts as "Y", so tokens are
                                        // saved unless the server explicitly sends "N".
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

                                        if( lastResult == SSOResult.COMMON_SUCCESS ) {
                                            Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "success", appName, "/auth/authorize.do," + (System.currentTimeMillis() - startTime));

                                            boolean isRefresh = !"N".equalsIgnoreCase(refreshYN);
                                            boolean isLocalYN = "Y".equalsIgnoreCase(autoLoginYN);

                                            // A login ID with an access token saves only the
                                            // access token. Otherwise an SSO token is saved when
                                            // refresh is allowed or the token is local-auto-login,
                                            // and only when login ID, session ID, real-name flag
                                            // and create date are all present. If neither case
                                            // applies, the call still succeeds and returns the
                                            // channel data.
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
                                                        // The create date is parsed as yyyyMMddHHmmss. An
                                                        // unparsable value falls back to the current time
                                                        // instead of failing the login.
                                                        tokenCreateTimeMs = CommonUtils.parseDate("yyyyMMddHHmmss", tokenCreateTime);
                                                    } catch (ParseException e) {
                                                        Logger.error(e.getMessage());
                                                        tokenCreateTimeMs = System.currentTimeMillis();
                                                    }

                                                    getDBHandler(appContext).saveToken(resultLoginID, sessionID, ssoToken, realYN, tokenCreateTimeMs, isLocalYN, mdnId, emailVerifiedYn, mdnVerifiedYn);
                                                    // A non-local token starts a type-1 sync. Its
                                                    // payload joins login ID, session ID, token,
                                                    // real-name flag, create time in ms, MDN ID, email
                                                    // flag and MDN flag with colons.
                                                    if( !isLocalYN )
                                                        getConnectionManager(appContext).StartSync(new Object[]{1, resultLoginID + ":" + sessionID + ":" + ssoToken + ":" + realYN + ":" + String.valueOf(tokenCreateTimeMs) + ":" + mdnId + ":" + emailVerifiedYn + ":" + mdnVerifiedYn});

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
                                // These three codes come with the chosen login ID in data, and
                                // handleSelectUserIdResult continues the flow from there.
                                lastResult = SSOResult.COMMON_SUCCESS;
                            } else {
                                lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, null, "/auth/authorize.do", loginID, oauthRequest.getQueryString());
                            }

                            if( lastResult == SSOResult.COMMON_SUCCESS ) {
                                // Only a success reaches a follow-up step; every failure falls to
                                // the last else and finishes the session.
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

                    // Reached synchronously when openWebviewUrl refuses, because a listener is
                    // pending, or fails to start the activity.
                    if(lastResult != SSOResult.COMMON_SUCCESS) {
                        Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "fail", appName, "/auth/authorize.do [" + lastResult.getCode() + "],"  + (System.currentTimeMillis() - startTime));
                        finishSession(callback);
                    }
                } else {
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

    // Passes a null token, so loginWithUserIdToken looks the token up in the DB.
    private SSOResult loginWithUserId(final HashMap<String, String> params, final LoginWithUserIdParam loginWithUserIdParam, final ResultCallback callback) {
        return loginWithUserIdToken(params, loginWithUserIdParam, null, callback);
    }


    // Logs in silently with a stored SSO token through /sso/api/v1/ssologin.do. Primary server
    // error codes delete the token and fall back to a webview login with a type that may change;
    // secondary codes keep the token and fall back with the same type. A network error is retried
    // once by calling this method again with isRetry set.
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

        SSOInterface.lastResult = SSOResult.COMMON_SUCCESS;
        channelData = null;

        if(!SSOInterface.initialized) {
            if(SSOInterface.appContext != null && SSOInterface.clientID != null)
                initializeSDK(SSOInterface.appContext, SSOInterface.clientID, SSOInterface.clientName, SSOInterface.isChnlLogin, isRealName);

            if(SSOInterface.readPhoneStateError)
                return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
            else
                return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
        }

        final DBHandler2 handler = new DBHandler2(SSOInterface.appContext);
        // An empty login ID is rejected before any token lookup, without a network call.
        if(ssoLoginID == null || "".equals(ssoLoginID))
            return attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("ssoLoginID:" + ssoLoginID), null, null);

        SSOToken tempToken = null;
        // A token supplied by the caller skips the DB lookup. Otherwise a missing token returns
        // NO_TOKENS to the caller, which decides whether to finish the session.
        if(ssoToken == null) {
            tempToken = SSOInterface.getDBHandler(SSOInterface.appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);
            if(tempToken == null)
                return SSOResult.COMMON_ERROR_NO_TOKENS;
        } else
            tempToken = ssoToken;

        final SSOToken tmpToken = tempToken;

        SSORequest ssoReq;
        ssoReq = new SSORequest();
        ssoReq.setOidc(params);

        // isIdle is claimed here too, so internal callers that arrive after a listener released
        // the flag, such as account selection, hold it again.
        SSOInterface.isIdle = false;
        SSOInterface.lastResult = requestRsaKeys(ssoReq, false, new AuthCallback() {

            @Override
            public void onError(SSOResult result) {
                SSOInterface.lastResult = result;
                finishSession(callback);
            }

            @Override
            public void onEvent(String resultCode, String result) {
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

                final String aesKey = aesExtcryptor.getKey();
                ssoReq.setClientType("ANDROID");
                ssoReq.getDeviceInfo().setImei(CommonUtils.getImei(SSOInterface.appContext));
                ssoReq.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(SSOInterface.appContext, true));
                ssoReq.getDeviceInfo().setAppName(SSOInterface.appName);
                // tmpToken cannot be null here, because a missing token returned NO_TOKENS above.
                ssoReq.getBodyData().setSSOSessionID(tmpToken.getSessionID());
                ssoReq.getBodyData().setSSOToken(encryptedSsoToken);
                ssoReq.getBodyData().setSessionKey(encryptedKeyValue);
                ssoReq.getBodyData().setKID(handler.getString("PREF_RSA_KID", null));
                ssoReq.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");

                if(isWidget)
                    ssoReq.getBodyData().setIsWidget("Y");

                if(isBackground)
                    ssoReq.getBodyData().setIsBackground("Y");

                // Only these seven types are passed through to the body; any other type leaves the
                // body's type null.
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

                if(ssoReq.getBodyData().getServiceType().equals("31"))
                    ssoReq.getBodyData().setLoginID(mergeLoginID);

                // Channel types 81 and 82 carry the link channel ID, the multi-app link code and
                // the agree-process flag as "Y" or "N".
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
                httpClient.setBody(ssoReq.getJsonString());
                final long reqTime = System.currentTimeMillis();

                String reqURI = "/sso/api/v1/ssologin.do";
                HttpCallbackWrapper reqCallback = new HttpCallbackWrapper(new HttpCallback() {
                    @Override
                    public void onResult(final String resultCode, final String response) {
                        SSOResponse ssoResponse;
                        if("OK".equals(resultCode)) {
                            if(!TextUtils.isEmpty(response)) {
                                // A null parse result sets JSON_PARSE. The success check on the
                                // next line relies on lastResult still holding COMMON_SUCCESS from
                                // the reset at the top.
                                ssoResponse = JsonParser.fromJson(response, SSOResponse.class);
                                if(ssoResponse == null)
                                    SSOInterface.lastResult = SSOResult.COMMON_ERROR_JSON_PARSE;

                                if(SSOInterface.lastResult == SSOResult.COMMON_SUCCESS && ssoResponse != null) {
                                    if(ssoResponse.getErrorCode() == null || "".equals(ssoResponse.getErrorCode())) {
                                        String ssoToken;
                                        try {
                                            ssoToken = new AesEncryptor(aesKey).decrypt(ssoResponse.getSSOTokenSet().getSSOToken());
                                        } catch (Exception e) {
                                            SSOInterface.lastResult = SSOInterface.attachErrorWithData(SSOResult.COMMON_ERROR_DECRYPT_FAIL, e, "/sso/api/v1/ssologin.do", ssoLoginID, ssoReq.getQueryString());
                                            ssoToken = null;
                                        }

                                        final String loginID = ssoResponse.getSSOTokenSet().getSSOLoginID();
                                        final String sessionID = ssoResponse.getSSOTokenSet().getSSOSessionID();
                                        final String isReal = ssoResponse.getSSOTokenSet().getSSORealYN();
                                        String createDate = ssoResponse.getSSOTokenSet().getSSOCreateDate();
                                        // The server may send the create date under either field;
                                        // the SSO-prefixed one is used when both are present.
                                        if(createDate == null) createDate = ssoResponse.getSSOTokenSet().getCreateDate();
                                        String refreshYN = ssoResponse.getSSOTokenSet().getSSORefreshYN();
                                        if(refreshYN == null) refreshYN = "Y";

                                        final String mdnID = CommonUtils.safeString(ssoResponse.getSSOTokenSet().getSsoMdnId());
                                        final String emailVerifiedYn = CommonUtils.safeString(ssoResponse.getSSOTokenSet().getEmailVerifiedYn());
                                        final String mdnVerifiedYn = CommonUtils.safeString(ssoResponse.getSSOTokenSet().getMdnVerifiedYn());

                                        if(SSOInterface.lastResult == SSOResult.COMMON_SUCCESS) {
                                            Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "success", SSOInterface.appName, "/sso/api/v1/ssologin.do," + (System.currentTimeMillis() - reqTime));
                                            boolean isRefreshToken = !"N".equalsIgnoreCase(refreshYN);
                                            // The local-auto-login flag used for saving comes from
                                            // the server's token set and shadows the request's
                                            // flag.
                                            boolean isLocalAutoLogin = "Y".equalsIgnoreCase(ssoResponse.getSSOTokenSet().getLocalAutoLoginYN());
                                            if(ssoToken != null && (isRefreshToken || isLocalAutoLogin)) {
                                                if(loginID != null && sessionID != null && isReal != null && createDate != null) {
                                                    long cDate;
                                                    try {
                                                        cDate = CommonUtils.parseDate("yyyyMMddHHmmss", createDate);
                                                    } catch (ParseException e) {
                                                        Logger.error(e.getMessage());
                                                        cDate = System.currentTimeMillis();
                                                    }
                                                    SSOInterface.getDBHandler(SSOInterface.appContext).saveToken(loginID, sessionID, ssoToken, isReal, cDate, isLocalAutoLogin, mdnID, emailVerifiedYn, mdnVerifiedYn);
                                                    if(!isLocalAutoLogin) {
                                                        final Context context = SSOInterface.appContext;
                                                        // This sync payload has five colon-separated fields,
                                                        // without the MDN and verification fields that
                                                        // loginWithWebview sends.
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
                                        if(ssoResponse.getVisibleType() != null)
                                            handler.putString("PREF_VISIBLE_TYPE", ssoResponse.getVisibleType());

                                    } else {

                                        // drop the stored token and fall back to the webview login
                                        boolean logoutFlag = false;
                                        // A primary code deletes the stored token, and starts a
                                        // type-2 sync unless it is a local token. The flow then
                                        // falls back to loginWithWebview with a type that may
                                        // change. For 81, 82 and 1B the deletion stands, but the
                                        // code goes on to the secondary check and otherwise to the
                                        // server-error result.
                                        for(String errorCode : DefaultConstants.primaryCodes) {
                                            if(errorCode.equals(ssoResponse.getErrorCode())) {

                                                logoutFlag = true;
                                                getDBHandler(SSOInterface.appContext).deleteToken(ssoLoginID, isLocalAutoLogin);
                                                if(!isLocalAutoLogin) {

                                                    final Context context = SSOInterface.appContext;
                                                    getConnectionManager(context).StartSync(new Object[]{2, ssoLoginID});

                                                }

                                                if(!ssoReq.getBodyData().getServiceType().equals("81") && !ssoReq.getBodyData().getServiceType().equals("82") && !ssoReq.getBodyData().getServiceType().equals("1B") ) {
                                                    // qr_code is removed so the webview fallback does
                                                    // not send it.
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
                                        // The fallback now owns the session, so this callback
                                        // returns without finishing it.
                                        if(logoutFlag) return;

                                        // A secondary code keeps the stored token and falls back
                                        // to the webview with the same type. A login that came
                                        // from the account-selection result also skips sending the
                                        // session list.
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
                                        SSOInterface.lastResult = SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR;

                                        ssoResponse.getChannelData().put("error", ssoResponse.getErrorCode());
                                        ssoResponse.getChannelData().put("error_description", ssoResponse.getErrorDescription());
                                        SSOInterface.channelData = ssoResponse.getChannelData();
                                    }
                                } else {
                                    SSOInterface.lastResult = SSOInterface.attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, null, "/sso/api/v1/ssologin.do", ssoLoginID, ssoReq.getQueryString());
                                }
                            } else {
                                SSOInterface.lastResult = SSOInterface.attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, null, "/sso/api/v1/ssologin.do", ssoLoginID, ssoReq.getQueryString());
                            }
                        }

                        SSOInterface.finishSession(callback);
                    }

                    @Override
                    public void onError(SSOResult result) {
                        // retry once on a network error
                        if(result == SSOResult.COMMON_ERROR_NETWORK_ERROR && !isRetry) {

                            // The retry copies every field except isSSOCallback, which is not set
                            // on the new parameter.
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

    // Passes no access token and no preloaded token to logoutSSO, so the SSO token for the login
    // ID is read from the DB.
    protected static SSOResult loginWithSsoId(final Context context, final HashMap<String, String> params, final String ssoLoginID, final boolean isClose, final boolean isLocalAutoLogin, final ResultCallback callback) {
        return SSOInterface.logoutSSO(context, params, ssoLoginID, isClose, isLocalAutoLogin, null, null, callback);
    }



	// Sends /sso/api/v1/ssologout.do with either the encrypted access token or the encrypted SSO
	// token, then deletes the local copy. isClose chooses between finishSession and notifyResult;
	// notifyResult only reports and leaves the shared state as it is.
	protected static SSOResult logoutSSO(final Context context, final HashMap<String, String> oidcParam,
			final String loginId, final boolean isClose, final boolean isLocalAutoLogin,
			final String accessTokenValue, final SSOToken ssoToken, final ResultCallback callback) {

		// The preferences handler is built before the init check, from whatever appContext holds
		// at this point.
		final DBHandler2 pref = new DBHandler2(appContext);

		if (!initialized) {
			if (appContext != null && clientID != null) {
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			}

			if (readPhoneStateError) {
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			} else {
				return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
			}
		}

		BlockStoreHandler.restoreData(appContext);

		final SSORequest request = new SSORequest();
		request.setOidc(oidcParam);

		return lastResult = requestRsaKeys(request, false, new AuthCallback() {

			@Override
			public void onEvent(String status, String message) {
				if (!"OK".equals(status)) {
					lastResult = SSOResult.COMMON_ERROR_RSA_KEY_FAIL;
					if (isClose) {
						finishSession(callback);
					} else {
						notifyResult(context, callback, lastResult);
					}
					return;
				}

				SSOToken token = null;
				String sessionKey;
				try {
					AesEncryptor enc = new AesEncryptor(null);
					String publicModulus = pref.getString("PREF_RSA_MODULUS", "");
					String publicExponent = pref.getString("PREF_RSA_EXPONENT", "");
					PublicKey pk = RsaUtil.getPublicKey(publicModulus, publicExponent);

					// access token 이 있으면 access token 으로, 없으면 SSO token 으로 로그아웃 요청
					if (!TextUtils.isEmpty(accessTokenValue)) {
						String encAccessToken = enc.encrypt(accessTokenValue);
						request.getBodyData().setAccessToken(encAccessToken);
					} else {
						// A preloaded token avoids the DB lookup. If there is neither a token nor
						// an access token, the request goes out with only the session key and
						// device data.
						token = ssoToken;
						if (token == null) {
							token = getDBHandler(appContext).getSSOToken(loginId, isLocalAutoLogin);
						}

						if (token != null) {
							String encSessionToken = enc.encrypt(token.getSSOToken());

							request.getBodyData().setSSOSessionID(token.getSessionID());
							request.getBodyData().setSSOToken(encSessionToken);
						}
					}

					sessionKey = RsaUtil.encrypt(enc.getKey(), pk);
				} catch (Exception e) {
					Logger.logError(e.getMessage());
					lastResult = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e,
							"/sso/api/v1/ssologout.do", loginId);

					finishSession(callback);
					return;
				}

				request.setClientType("ANDROID");
				request.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
				request.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
				request.getDeviceInfo().setAppName(appName);
				request.getBodyData().setSessionKey(sessionKey);
				request.getBodyData().setKID(pref.getString("PREF_RSA_KID", null));
				request.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");

				if (!RequestValidator.isValid(request, "2005")) {
					lastResult = SSOResult.COMMON_ERROR_INVAILD_PARAM;
					finishSession(callback);
					return;
				}

				HttpClient client = new HttpClient(appContext);
				String reqData = request.getJsonString();
				client.setBody(reqData);

				System.currentTimeMillis();
				final SSOToken tokenForLogout = token;
				client.request("/sso/api/v1/ssologout.do", HttpClient.SendType.SEND_TYPE_JSON,
						new HttpCallbackWrapper(new HttpCallback() {

							@Override
							public void onResult(String status, String message) {
								// Any HTTP answer counts as a successful logout. onResult removes
								// the local credentials whatever the status, while onError reports
								// success without removing them.
								httpClient = null;
								lastResult = SSOResult.COMMON_SUCCESS;
								if (!TextUtils.isEmpty(accessTokenValue)) {
									getDBHandler(appContext).deleteAccessTokenById(loginId);
								}

								if (tokenForLogout != null) {
									getDBHandler(appContext).deleteToken(loginId, isLocalAutoLogin);

									if (!isLocalAutoLogin) {
										ServiceConnectionManager manager = getConnectionManager(appContext);
										// The sync uses the token's own login ID rather than the
										// requested one.
										manager.StartSync(new Object[] { 2, tokenForLogout.getLoginID() });
									}
								}

								Logger.log("logout isClose : " + isClose);
								if (isClose) {
									finishSession(callback);
								} else {
									notifyResult(context, callback, lastResult);
								}
							}

							@Override
							public void onError(SSOResult result) {
								lastResult = SSOResult.COMMON_SUCCESS;
								if (isClose) {
									finishSession(callback);
								} else {
									notifyResult(context, callback, lastResult);
								}
							}
						}));
				httpClient = client;
			}

			@Override
			public void onError(SSOResult result) {
				lastResult = result;
				if (isClose) {
					finishSession(callback);
				} else {
					notifyResult(context, callback, lastResult);
				}
			}

		});
	}

	public void login(final Context context, final HashMap<String, String> oidcParam, final ResultCallback callback) {
		// The custom-tabs package is looked up from the stored appContext, not from the context
		// argument. With no package, the webview path runs; otherwise the in-app path runs with
		// type "90".
		String packageName = ChannelUtils.getCustomTabsPackage(appContext);
		Logger.log(Logger.getTag(),"login InApp packageName:"+packageName);
		// A non-empty qr_code is replaced in the caller's map by its encoded form; otherwise
		// enc_qr_code is copied into qr_code unchanged.
		if (oidcParam != null && (oidcParam.containsKey("qr_code") || oidcParam.containsKey("enc_qr_code"))) {
			String qrCode = oidcParam.get("qr_code");
			if (!TextUtils.isEmpty(qrCode)) {
				oidcParam.put("qr_code",CommonUtils.encode(qrCode));
			}else{
				oidcParam.put("qr_code",oidcParam.get("enc_qr_code"));
			}
		}
		if (TextUtils.isEmpty(packageName)) {
			Logger.log(Logger.getTag(),"unable customtabs service. execute webview");
			loginWithOidc(context, oidcParam, callback);
		}else{
			Logger.log(Logger.getTag(),"enable customtabs service. packageName:"+packageName);
			loginByInApp(context, oidcParam,(LoginWithWebviewParam) null, callback);
		}
	}

	public void loginForceInApp(final Context context, final HashMap<String, String> oidcParam,String customTabsServiceName, final ResultCallback callback) {
		// An empty service name returns without calling the callback.
		if(TextUtils.isEmpty(customTabsServiceName)){
			Logger.log(Logger.getTag(),"customTabsServiceName is null");
			return;
		}
		String packageName = ChannelUtils.getCustomTabsPackage(context,customTabsServiceName);
		Logger.log(Logger.getTag(),"login InApp packageName:"+packageName);
		if (TextUtils.isEmpty(packageName)) {
			Logger.log(Logger.getTag(),"unable customtabs service. execute webview");
			loginWithOidc(context, oidcParam, callback);
		}else{
			Logger.log(Logger.getTag(),"enable customtabs service. packageName:"+packageName);
			// Remembered so that LoginCallbackListener's primary-code fallback looks up the same
			// custom-tabs package.
			cachedToken = customTabsServiceName;
			loginByInApp(context, oidcParam,(LoginWithWebviewParam) null, callback);
		}
	}

	private void loginByInApp(final Context context, HashMap<String, String> oidcParam, LoginWithWebviewParam webviewParam, final ResultCallback callback) {
		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "loginByInApp");
		CallTracker.track();
		if (!isIdle) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		if (context != null && oidcParam != null && callback != null) {
			appContext = context;
			isIdle = false;
			LoginWithWebviewParam param = new LoginWithWebviewParam();
			// Without a parameter, or with an empty type, type "90" is used. Login IDs and
			// link-channel fields are copied from the given parameter, and the remaining fields
			// are fixed.
			if (webviewParam != null) {
				if (TextUtils.isEmpty(webviewParam.getServiceType())) {
					param.setServiceType("90");
				} else {
					param.setServiceType(webviewParam.getServiceType());
				}
				if (!TextUtils.isEmpty(webviewParam.getLoginID())) {
					param.setLoginID(webviewParam.getLoginID());
				}
				if (!TextUtils.isEmpty(webviewParam.getSsoLoginID())) {
					param.setSsoLoginID(webviewParam.getSsoLoginID());
				}
				param.setLinkChannelName(webviewParam.getLinkChannelName());
				param.setLinkChannelID(webviewParam.getLinkChannelID());
			} else {
				param.setServiceType("90");
			}
			param.setServiceTypeChangeAble(false);
			param.setMergeLoginID(null);
			param.setLocalAutoLogin(false);
			lastResult = startWebviewLogin(oidcParam, param, callback);
		} else {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM,
					new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback), null,
					null);
		}

		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	// Builds a "12" parameter for the login ID, or "1B" when a QR code is present, and runs it
	// through startWebviewLogin, which hands these types to SSOAutoLoginTask.
	// LoginCallbackListener.onLoginResult also calls this method and ignores the return value.
	private SSOResult unifiedSSOAutoLogin(final HashMap<String, String> oidcParam, final String loginId, final boolean isWidget, final boolean isBackground, final ResultCallback callback){
		Logger.logEvent(DefaultConstants.sessionPrefix,"SDK Call","success",appName,"unifiedSSOAutoLogin");
		CallTracker.track();
		LoginWithWebviewParam webviewParam = new LoginWithWebviewParam();
		webviewParam.setServiceTypeChangeAble(false);
		webviewParam.setLoginID(loginId);
		webviewParam.setMergeLoginID(null);
		webviewParam.setIsWidget(isWidget);
		webviewParam.setIsBackground(isBackground);
		webviewParam.setLinkChannelName(null);
		webviewParam.setLinkChannelID(null);
		webviewParam.setLinkIsRealName(false);
		if (oidcParam.containsKey("qr_code") || oidcParam.containsKey("enc_qr_code")) {
			String qrCode = oidcParam.get("qr_code");
			if (!TextUtils.isEmpty(qrCode)) {
				oidcParam.put("qr_code",CommonUtils.encode(qrCode));
			}else{
				oidcParam.put("qr_code",oidcParam.get("enc_qr_code"));
			}
			webviewParam.setServiceType("1B");
		}else{
			webviewParam.setServiceType("12");
		}

		return lastResult = startWebviewLogin(oidcParam, webviewParam, callback);
	}

	private SSOResult unifiedTokenLogin(final HashMap<String, String> oidcParam,final SSOToken token, final ResultCallback callback) {
		lastResult = SSOResult.COMMON_SUCCESS;
		channelData = null;

		if (!initialized) {
			if (appContext != null && clientID != null) {
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			}

			if (readPhoneStateError) {
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			} else {
				return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
			}
		}

		// The task is created before the key step, so the key callback can start it with the
		// encryption key and the server-listed token.
		final SSOAutoLoginTask loginTask = new SSOAutoLoginTask(appContext, oidcParam, appName, new LoginCallbackListener(callback, oidcParam));

		final SSORequest request = new SSORequest();
		request.setOidc(oidcParam);

		return lastResult = requestRsaKeys(request, false, new AuthCallback() {
			@Override
			public void onEvent(String status, String message) {
				try {
					isIdle = true;
					// rsa 처리
					if (!"OK".equals(status)) {
						throw new SSOException(SSOResult.COMMON_ERROR_RSA_KEY_FAIL, null, "/auth/api/v1/keys.do", null, request.getQueryString());
					}
					// CommonUtils.getRsaKey supplies the key string handed to the task together
					// with the token.
					String encKey = CommonUtils.getRsaKey(appContext);
					loginTask.start(encKey, token);
				} catch (SSOException e) {
					lastResult = e.getResult();
					finishSession(callback);
				} catch (Exception e) {
					Logger.logError(Logger.getTag(),e.getMessage());
					lastResult = attachError(SSOResult.COMMON_ERROR_UNKNOWN, e, "/sso/api/v1/unifiedToken.do", null);
					finishSession(callback);
				}
			}

			@Override
			public void onError(SSOResult result) {
				lastResult = result;
				finishSession(callback);
			}
		});

	}

	public void fidoLogin(final Context context, final HashMap<String, String> oidcParam, final String channelId, final String fidoClientID, final String fidoHost,final ResultCallback callback) {
		// A busy SDK answers the caller directly and leaves the running flow's session as it is.
		if (initialized && !isIdle) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}
		// lastResult is reset before the checks, so a value left over from an earlier request
		// cannot decide whether the session is finished at the bottom.
		lastResult = SSOResult.COMMON_SUCCESS;
		channelData = null;
		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "fidoLogin");

		CallTracker.track();

		// The checks run in order: initialization, then null arguments. Either one ends the session
		// at the bottom of the method.
		if (!initialized) {
			if (appContext != null && clientID != null) {
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			}

			if (readPhoneStateError) {
				lastResult = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			} else {
				lastResult = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
			}
		} else if (context == null || oidcParam == null || callback == null) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM,
					new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback), null,
					null);
		} else {
			appContext = context;
			isIdle = false;

			try {
				// The redirect URI puts the channel ID under the host's /fidoRedirect path. state
				// and nonce are fresh random 32-character hex strings.
				String redirectUri = DefaultConstants.getHostUrl() + "/fidoRedirect/" + channelId
						+ "/token.json";
				RequestFIDOAuthorizeVo vo = new RequestFIDOAuthorizeVo();

				vo.state = randomHexString();
				vo.nonce = randomHexString();
				vo.redirectUri = redirectUri;
				RpClient.setHost(fidoHost);
				RpClient.initialize(context, fidoClientID);
				// The context must be an Activity. Any other context makes this cast throw, and
				// the catch below turns that into COMMON_ERROR_UNKNOWN, which the session finish
				// reports.
				RpClient.requestFIDOAuthorize((Activity) context, vo, new RpInterface.RpFidoResultCallback() {

					@Override
					public void onResponse(FidoResult fidoData) {
						Logger.log("FidoResult:" + fidoData);
						// The authorization code is read from the code query parameter of the
						// redirect location and exchanged in completeFidoLogin. A location without
						// that parameter gives a null code.
						String url = fidoData.getLocation();
						UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
						String authCode = sanitizer.getValue("code");
						completeFidoLogin(oidcParam, authCode, callback);
					}

					@Override
					public void onFailure(OIDCError error) {
						Logger.log("OIDCError:" + error);
						// The error code becomes the key, and its message the value, in the
						// channel data returned to the caller.
						channelData = new HashMap<String, String>();
						channelData.put(error.getError(), error.getErrorMessage());
						lastResult = attachError(SSOResult.COMMON_ERROR_RESULT_FIDO,
								new Exception(error.getErrorMessage()), null, null);

						finishSession(callback);
					}
				});

			} catch (Exception e) {
				Logger.logError(Logger.getTag(), e.getMessage());
				lastResult = attachError(SSOResult.COMMON_ERROR_UNKNOWN, e, null, null);
			}
		}

		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	// After the key step, sends the FIDO authorization code through SSOAutoLoginTask with type
	// "1F"; the result comes back through LoginCallbackListener.
	private void completeFidoLogin(final HashMap<String, String> oidcParam, final String authCode,
			final ResultCallback callback) {
		final SSORequest request = new SSORequest();
		request.setOidc(oidcParam);

		lastResult = requestRsaKeys(request, false, new AuthCallback() {

			@Override
			public void onEvent(String status, String message) {
				try {
					isIdle = true;
					if (!"OK".equals(status)) {
						throw new SSOException(SSOResult.COMMON_ERROR_RSA_KEY_FAIL, null, "/auth/api/v1/keys.do", null, request.getQueryString());
					}
					LoginWithWebviewParam webviewParam = new LoginWithWebviewParam();
					webviewParam.setServiceType("1F");
					webviewParam.setIsWidget(false);
					webviewParam.setIsBackground(false);
					webviewParam.setOidcCode(authCode);
					new SSOAutoLoginTask(appContext, oidcParam, appName, new LoginCallbackListener(callback, oidcParam))
							.startWithParam(webviewParam);
				} catch (SSOException e) {
					lastResult = attachError(e.getResult(), e, "/sso/api/v1/fidologin.do", null);
					finishSession(callback);
				} catch (Exception e) {
					Logger.logError(Logger.getTag(),e.getMessage());
					lastResult = attachError(SSOResult.COMMON_ERROR_UNKNOWN, e, "/sso/api/v1/fidologin.do", null);
					finishSession(callback);
				}
			}

			@Override
			public void onError(SSOResult result) {
				lastResult = result;
				finishSession(callback);
			}
		});
	}

	// Formats each of 16 SecureRandom bytes as two lowercase hex digits. Masking with 0xff keeps
	// negative bytes in range, so byte -1 becomes "ff" and the result is always 32 characters.
	private static String randomHexString() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	// Clears the restored access token, the restored unified device ID and linkChannelName when a
	// custom-tab or auto-login result arrives; savedDeviceId is left as it is.
	private void clearCachedValues() {
		accessToken = null;
		linkChannelName = null;
		restoreUnifiedDeviceId = null;
	}

	/**
	 * 로그인을 진행하고, 완료되면 callback 을 호출한다.
	 *
	 * @param oidcParam         서비스에 상응하는 파라미터를 oidc_param에 담아줍니다.
	 * @param loginParam     로그인 구분값을 전달합니다.
	 * @param callback 로그인 여부 및 실패 메세지를 알 수 있습니다.
	 *
	 * @return SSOResult
	 */
	private SSOResult startWebviewLogin(
			final HashMap<String, String> oidcParam,
			final LoginWithWebviewParam loginParam,
			final ResultCallback callback) {
		lastResult = SSOResult.COMMON_SUCCESS;
		channelData = null;
		if (initialized == false) {
			if (appContext != null && clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError == true)
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			else
				return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
		}

		final String serviceType = loginParam.getServiceType();
		SSOAutoLoginTask ssoAutoLoginTask = null;
		// Types 12, 87 and 1B run through SSOAutoLoginTask. Every other type goes through a custom
		// tab, which has a single static result callback: if it is already taken, the call returns
		// PREVIOUS_REQEUST_NOT_COMPLETED without finishing the session.
		if ("12".equals(serviceType) == true ||
				"87".equals(serviceType) == true ||
				"1B".equals(serviceType) == true) {
			ssoAutoLoginTask = new SSOAutoLoginTask(appContext, oidcParam, appName, new LoginCallbackListener(callback, oidcParam));
		}

        else {
			if (CustomTabAuthResultActivity.getCallback() != null) {
				return SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED;
			}

			// The custom-tab activity answers through this callback with either a final result,
			// which ends the session, or a parameter for a webview login.
			CustomTabAuthResultActivity.setCallback(new CustomTabAuthResultActivity.AuthResultCallback() {
				@Override
				public void onResult(SSOResult ssoResult, HashMap<String, String> result) {
					clearCachedValues();
					lastResult = ssoResult;
					channelData = result;
					finishSession(callback);
				}

				@Override
				public void onLoginParam(LoginWithWebviewParam loginParam) {
					// The custom-tab callback is cleared, and the flow continues as a webview
					// login with the parameter the custom tab supplied.
					if (CustomTabAuthResultActivity.getCallback() != null) {
						CustomTabAuthResultActivity.clearCallback();
					}
					clearCachedValues();
					lastResult = loginWithWebview(oidcParam, loginParam, callback);
				}
			});
		}

		final SSORequest prepareParam = new SSORequest();
		prepareParam.setOidc(oidcParam);
		final SSOAutoLoginTask finalSsoAutoLoginTask = ssoAutoLoginTask;
		lastResult = requestRsaKeys(prepareParam, false, new AuthCallback() {
			@Override
			public void onEvent(String eventType, String browser) {
				try {
					isIdle = true;
					if (!"OK".equals(eventType)) {
						throw new SSOException(SSOResult.COMMON_ERROR_RSA_KEY_FAIL, null, "/auth/api/v1/keys.do", null, prepareParam.getQueryString());
					}

					// The same type test as above decides here between the task login and building
					// the custom-tab intent.
					if ("12".equals(serviceType) == true ||
							"87".equals(serviceType) == true ||
							"1B".equals(serviceType) == true) {
						finalSsoAutoLoginTask.login(loginParam);


					} else {
						if (loginParam.getIsWidget() == true) {
							prepareParam.getBodyData().setIsWidget("Y");
						}
						if (loginParam.getIsBackground() == true) {
							prepareParam.getBodyData().setIsBackground("Y");
						}
						DBHandler2 dbHandler = new DBHandler2(appContext);
						// aes 인스턴스 생성
						// rsa로 aes 키를 암호화
						String encodedAes = null;
						String cleartext;
						AesEncryptor aesEncryptor;
						try {
							// A new AES key is RSA-encrypted and URI-encoded for the request. The
							// plain key is also passed on, because buildSsoRequest and the
							// session-list encryption below need it.
							aesEncryptor = new AesEncryptor(null);
							PublicKey publicKey = RsaUtil.getPublicKey(
									dbHandler.getString("PREF_RSA_MODULUS", ""),
									dbHandler.getString("PREF_RSA_EXPONENT", ""));
							cleartext = aesEncryptor.getKey();
							encodedAes = Uri.encode(RsaUtil.encrypt(cleartext, publicKey));
						} catch (Exception e) {
							// 암호화 실패
							lastResult = SSOResult.COMMON_ERROR_DECRYPT_FAIL;
							throw new SSOException(lastResult, e, null, null, prepareParam.getQueryString());
						}

						// 첵스(PKCE) 정보 추가
						final String codeVerifier;
						String codeChallenge;
						// A PKCE verifier and challenge are made for each request. The challenge
						// goes into the login parameter, while the verifier travels only in the
						// auth intent for the later code exchange.
						PkceGenerator pkceGenerator = new PkceGenerator();
						try {
							codeVerifier = pkceGenerator.generateCodeVerifier();
							codeChallenge = pkceGenerator.generateCodeChallenge(codeVerifier);
						} catch (Exception e) {
							// 요청에러 해쉬 에러
							Logger.log(e.getMessage());
							throw new SSOException(SSOResult.COMMON_ERROR_DECRYPT_FAIL, e, null, null, prepareParam.getQueryString());
						}
						loginParam.setCodeChallenge(codeChallenge);

						// Types 93, 90 and 85 send session IDs. A standalone app sends only the
						// given session ID, and only for 93; other apps send every stored session
						// ID joined by colons. The list is encrypted with the same AES key.
						if ("93".equals(serviceType) == true ||
								"90".equals(serviceType) == true ||
								"85".equals(serviceType) == true) {
							// 세션 처리
							String session = null;
							if (RequestValidator.isStandaloneApp(appContext) == true) {
								if ("93".equals(serviceType) == true) {
									session = loginParam.getSessionId();
								}
							} else {
								session = getSessionIds();
							}
							if (TextUtils.isEmpty(session) == false) {
								String encryptedSessionIds = aesEncryptor.encrypt(session);
								loginParam.setSsoSessions(encryptedSessionIds);
							}
						}

						String unifiedDeviceId = getDBHandler(appContext).getUnifiedDeviceId();
						String deviceId = CommonUtils.getDeviceId(appContext, false);
						Logger.log("unifiedDeviceId:" + unifiedDeviceId + ", deviceId:" + deviceId);

						// unifiedDeviceId 설정 안되어있음 & deviceId 설정되어 있음
						if (TextUtils.isEmpty(unifiedDeviceId) == true && TextUtils.isEmpty(deviceId) == false &&
								TextUtils.isEmpty(savedDeviceId) == false && deviceId.equals(savedDeviceId) == false) {
							String encryptedRestoreUdid = aesEncryptor.encrypt(restoreUnifiedDeviceId);
							String encryptedAccessToken = aesEncryptor.encrypt(accessToken);
							loginParam.setRestoreUnifiedDeviceId(encryptedRestoreUdid);
							loginParam.setRestoreAccessToken(encryptedAccessToken);
						}

						// The request actually sent is built here from oidcParam and loginParam.
						// The widget and background flags set above on prepareParam are not part
						// of it.
						SSORequest param = CustomTabAuthResultActivity.buildSsoRequest(appContext, oidcParam,
								loginParam, appName, encodedAes, cleartext);

						Intent intent = CustomTabAuthResultActivity.createAuthIntent(appContext, param,
								oidcParam, appName, loginParam.getCode(), codeVerifier, loginParam.getServiceType());
						appContext.startActivity(intent);
					}
				} catch (SSOException e) {
					lastResult = e.getResult();
					finishSession(callback);
				} catch (Exception e) {
					Logger.log(Logger.getTag(), e.getMessage());
					lastResult = attachError(SSOResult.COMMON_ERROR_UNKNOWN, e, null, null);
					finishSession(callback);
				}
			}

			@Override
			public void onError(SSOResult ssoResult) {
				lastResult = ssoResult;
				finishSession(callback);
			}
		});
		return lastResult;
	}

	// Opens SSOActivity's account-selection layout with a one-shot listener that maps the screen's
	// answer to the next step. NEWID and ID_PW_LOGIN lead to loginWithWebview, SELECTID leads to a
	// silent token login for the chosen ID, and the other codes lead to an error result.
	private SSOResult startSelectUserIdLogin(
			final HashMap<String, String> oidcParam,
			final SelectUserIdParam param,
			final ResultCallback callback)
	{
		boolean isTransferLogin = param.isTransferLogin();
		boolean isIdpwLogin = param.isIDPWLogin();
		final String mergeLoginID = param.getMergeLoginID();
		final String tmapId = param.getTmapID();
		final String linkChannelName = param.getLinkChannelName();
		final String linkChannelId = param.getLinkChannelID();
		final boolean linkIsRealName = param.isLinkIsRealName();
		final String multiAppLinkCode = param.getMultiAppLinkCode();
		lastResult = SSOResult.COMMON_SUCCESS;
		DBHandler2 dbHandler = new DBHandler2(appContext);
		// Only one listener can be pending at a time. A second request while one is waiting
		// returns PREVIOUS_REQEUST_NOT_COMPLETED and opens nothing.
		if (listener == null) {
			listener = new AuthCallback() {
				public void onEvent(final String eventType, final String browser)
				{
					// The listener clears itself first, so the next step can install its own
					// listener through openWebviewUrl.
					listener = null;

					if ("NEWID".equals(eventType) == true) {
						LoginWithWebviewParam loginWParam = new LoginWithWebviewParam();
						if (TextUtils.isEmpty(linkChannelId) == false &&
								TextUtils.isEmpty(linkChannelName) == false) {
							loginWParam.setServiceType("80");
							loginWParam.setLinkChannelName(linkChannelName);
							loginWParam.setLinkChannelID(linkChannelId);
							loginWParam.setLinkIsRealName(linkIsRealName);
							loginWParam.setMultiAppLinkCode(multiAppLinkCode);
						} else {
							loginWParam.setServiceType("10");
						}
						lastResult = loginWithWebview(oidcParam, loginWParam, callback);

					} else if ("ID_PW_LOGIN".equals(eventType) == true) {

						// For ID/PW login, transfer login gives "30". Otherwise a recommended ID
						// is written back into the OIDC map, and the type is "10" without a link
						// channel ID or "80" with one.
						String serviceType = "00";
						if (isTransferLogin == true) {
							serviceType = "30";
						}
						else {
							if (tmapId != null && tmapId.length() > 0) {
								oidcParam.put("recommended_id", tmapId);
							}
							if (linkChannelId == null) {
								serviceType = "10";
							}
							else {
								serviceType = "80";
							}
						}

						LoginWithWebviewParam loginWParam = new LoginWithWebviewParam();
						loginWParam.setServiceType(serviceType);
						loginWParam.setServiceTypeChangeAble(false);
						loginWParam.setLoginID(null);
						loginWParam.setMergeLoginID(mergeLoginID);
						loginWParam.setLocalAutoLogin(false);
						loginWParam.setLinkChannelName(linkChannelName);
						loginWParam.setLinkChannelID(linkChannelId);
						loginWParam.setLinkIsRealName(linkIsRealName);
						loginWParam.setMultiAppLinkCode(multiAppLinkCode);
						lastResult = loginWithWebview(oidcParam, loginWParam, callback);

					} else if ("SELECTID".equals(eventType) == true) {
						// For SELECTID, transfer login gives "31". Otherwise the type is "11", or
						// "81" when a link channel ID or multi-app link code is present.
						String serviceType = "00";
						if (isTransferLogin == true) {
							serviceType = "31";
						} else {
							if (linkChannelId == null && multiAppLinkCode == null) {
								serviceType = "11";
							} else {
								serviceType = "81";
							}
						}

						LoginWithUserIdParam loginUParam = new LoginWithUserIdParam();
						loginUParam.setSsoLoginID(browser);
						loginUParam.setServiceType(serviceType);
						loginUParam.setMergeLoginID(mergeLoginID);
						loginUParam.setRetry(false);
						loginUParam.setWidget(false);
						loginUParam.setShowLoadingPopup(false);
						loginUParam.setLocalAutoLogin(false);
						loginUParam.setBackground(false);
						loginUParam.setLinkChannelID(linkChannelId);
						loginUParam.setLinkChannelName(linkChannelName);
						loginUParam.setLinkIsRealName(linkIsRealName);
						loginUParam.setMultiAppLinkCode(multiAppLinkCode);
						lastResult = loginWithUserId(oidcParam, loginUParam, callback);

					} else if ("NO TOKENS".equals(eventType) == true) {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					} else if ("NO TMAP ID TOKEN".equals(eventType) == true) {
						lastResult = SSOResult.COMMON_ERROR_NO_TMAP_ID_TOKEN;
					} else if ("CANCEL".equals(eventType) == true) {
						lastResult = SSOResult.COMMON_ERROR_USER_CANCEL;
					} else if ("CHANNEL_ID_LOGIN".equals(eventType) == true) {
						lastResult = SSOResult.COMMON_ERROR_CHANNEL_ID_LOGIN;
					} else {
						lastResult = SSOResult.COMMON_ERROR_UNKNOWN;
					}
					// Any non-success result, including a synchronous failure of the next step,
					// ends the session here; successful steps end it through their own callbacks.
					if (lastResult != SSOResult.COMMON_SUCCESS) {
						finishSession(callback);
					}
				}

				public void onError(SSOResult ssoResult)
				{
					lastResult = ssoResult;
					finishSession(callback);
				}
			};

			// isIdle is released while the account screen is open, so the pending listener, not
			// isIdle, is what blocks overlapping selection requests.
			isIdle = true;

			// appContext is cast to Activity, so the selection screen can only start when the last
			// entry point was called with an Activity.
			Intent intent = new Intent((Activity)appContext, SSOActivity.class);
			intent.putExtra("app_name", clientName);
			intent.putExtra("layout", SSOActivity.LayoutType.SELECT_ACCOUNT.getValue());
			intent.putExtra("mergeLoginID", mergeLoginID);
			intent.putExtra("tmapID", tmapId);
			intent.putExtra("linkChannelName", linkChannelName);
			intent.putExtra("linkChannelID", linkChannelId);
			intent.putExtra("linkIsRealName", linkIsRealName);
			intent.putExtra("visibleType", dbHandler.getString("PREF_VISIBLE_TYPE", ""));
			intent.putExtra("isRealName", isRealName);
			intent.putExtra("isIdPwLogin", isIdpwLogin);
			intent.putExtra("isChannelLogin", isChnlLogin);
			intent.putExtra("param", oidcParam);
			((Activity)appContext).startActivity(intent);

			return SSOResult.COMMON_SUCCESS;
		} else {
			return SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED;
		}
	}

	// Continues a webview login after the account screen answered SELECTID, NEWID or
	// SELECTID_LOGOUT. SELECTID logs in with the chosen ID's token, marked as coming from this
	// callback; NEWID restarts the webview with "10" or "80"; SELECTID_LOGOUT logs the chosen ID
	// out and closes the session.
	private void handleSelectUserIdResult(
			final HashMap<String, String> oidcParam,
			final SelectUserIdParam param,
			final ResultCallback callback)
	{
		param.isIDPWLogin();
		final String linkChannelName = param.getLinkChannelName();
		final String linkChannelID = param.getLinkChannelID();
		final boolean linkIsRealName = param.isLinkIsRealName();
		final String multiAppLinkCode = param.getMultiAppLinkCode();
		final String resultCode = param.getResultCode();
		final String loginID = param.getLoginID();

		// The type rule matches the one in startSelectUserIdLogin without transfer login: "11"
		// unless a link channel ID or multi-app link code is present.
		if ("SELECTID".equals(resultCode) == true) {
			String serviceType = "00";
			if (linkChannelID == null && multiAppLinkCode == null) {
				serviceType = "11";
			} else {
				serviceType = "81";
			}

			LoginWithUserIdParam loginUParam = new LoginWithUserIdParam();
			loginUParam.setServiceType(serviceType);
			loginUParam.setRetry(false);
			loginUParam.setWidget(false);
			loginUParam.setShowLoadingPopup(false);
			loginUParam.setLocalAutoLogin(false);
			loginUParam.setBackground(false);
			loginUParam.setLinkChannelID(linkChannelID);
			loginUParam.setLinkChannelName(linkChannelName);
			loginUParam.setLinkIsRealName(linkIsRealName);
			loginUParam.setMultiAppLinkCode(multiAppLinkCode);
			loginUParam.setSsoLoginID(loginID);
			loginUParam.setSsoCallback(true);
			lastResult = loginWithUserId(oidcParam, loginUParam, callback);

		} else if ("NEWID".equals(resultCode) == true) {
			String serviceType = "00";
			if (linkChannelID == null && multiAppLinkCode == null) {
				serviceType = "10";
			} else {
				serviceType = "80";
			}

			LoginWithWebviewParam loginWParam = new LoginWithWebviewParam();
			loginWParam.setServiceType(serviceType);
			loginWParam.setServiceTypeChangeAble(false);
			loginWParam.setLoginID(null);
			loginWParam.setMergeLoginID(null);
			loginWParam.setLocalAutoLogin(false);
			loginWParam.setLinkChannelName(null);
			loginWParam.setLinkChannelID(null);
			loginWParam.setLinkIsRealName(false);
			lastResult = loginWithWebview(oidcParam, loginWParam, callback);
		} else if ("SELECTID_LOGOUT".equals(resultCode) == true) {
			// isClose is true, so the logout result ends the session rather than only being
			// reported.
			lastResult = loginWithSsoId(appContext, oidcParam, loginID, true, false, callback);
		}
		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * SSOActivity 의 webView 로 url 을 열고, 결과는 callback 으로 전달한다.
	 *
	 * @param url				열 url
	 * @param oidcParam 		서비스에 상응하는 파라미터를 oidc_param에 담아줍니다.
	 * @param callback			결과를 전달받을 callback
	 *
	 * @return SSOResult
	 */
	private SSOResult openWebviewUrl(
			final SSORequest ssoRequest,
			final String url,
			final HashMap<String, String> oidcParam,
			final AuthCallback callback)
	{
		if (initialized == false) {
			if (appContext != null && clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError == true)
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			else
				return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
		}

		new DBHandler2(appContext);
		// The wrapper listener clears itself before passing the event on, so the receiver may open
		// another webview step.
		if (listener == null) {
			listener = new AuthCallback() {
				public void onEvent(final String eventType, final String browser)
				{
					listener = null;
					callback.onEvent(eventType, browser);
				}

				@Override
				public void onError(SSOResult ssoResult) {
					listener = null;
					callback.onError(ssoResult);
				}
			};

			// An empty URL installs the listener without opening anything and still returns
			// success.
			if (url != null && !"".equals(url)) {
				try	{
					// isIdle is released once the activity has started; the pending listener
					// blocks further webview requests until SSOActivity answers.
					isIdle = true;

					Intent intent = new Intent(appContext, SSOActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("parameter", ssoRequest.getQueryString());
					intent.putExtra("layout", SSOActivity.LayoutType.WEBVIEW.getValue());
					intent.putExtra("app_name", appName);
					intent.putExtra("param", oidcParam);
					// NEW_TASK lets startActivity work when appContext is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(intent);

				} catch (Exception e) {
					Logger.logError(e.getMessage());
					listener = null;
					return attachError(SSOResult.COMMON_ERROR_UNKNOWN, e, null, null);
				}
			}
			return SSOResult.COMMON_SUCCESS;
		} else {
			return SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED;
		}
	}

	// Makes sure an RSA public key is cached, then calls callback.onEvent with "OK". This happens
	// synchronously when a key ID is already stored, and otherwise after /auth/api/v1/keys.do
	// answers. The key ID, modulus and exponent are stored in DBHandler2, where every encryption
	// step reads them.
	private static SSOResult requestRsaKeys(
			final SSORequest ssoRequest,
			final boolean showLoadingPopup,
			final AuthCallback callback)
	{
		if (initialized == false) {
			if (appContext != null && clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError == true)
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			else
				return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
		}

		//최초 1회 만 호출
		DBHandler2 dbHandler = new DBHandler2(appContext);
		// A missing or empty key ID triggers the fetch; initializeSDK clears the key ID on every
		// accepted call.
		if ("".equals(dbHandler.getString("PREF_RSA_KID", "")) == true) {
			final SSORequest prepareParam = (SSORequest) ssoRequest.clone();
			prepareParam.setClientType("ANDROID");
			prepareParam.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
			prepareParam.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
			prepareParam.getDeviceInfo().setAppName(appName);
			prepareParam.getBodyData().setUseType("API");

			// A validation failure returns INVAILD_PARAM without calling the callback, so the
			// caller must finish the session based on the return value.
			if (RequestValidator.isValid(prepareParam, "2003") == false) {
				return SSOResult.COMMON_ERROR_INVAILD_PARAM;
			}

			HttpClient httpClient = new HttpClient(appContext);
			httpClient.setShowLoadingPopup(showLoadingPopup);
			httpClient.setBody(prepareParam.getJsonString());

			System.currentTimeMillis();
			httpClient.request("/auth/api/v1/keys.do", HttpClient.SendType.SEND_TYPE_JSON, new HttpCallbackWrapper(new HttpCallback() {
				@Override
				public void onResult(String s, String jsonString) {
					SSOInterface.httpClient = null;
					// An OK response with an error code, or one that parses to null, reports
					// "FAIL". An exception while parsing reports RSA_KEY_FAIL through onError
					// instead.
					if ("OK".equals(s) == true) {
						boolean handledSuccess = false;
						try {
							SSOResponse ssoResponse = JsonParser.fromJson(jsonString, SSOResponse.class);
							if (ssoResponse != null) {
								String errorCode = ssoResponse.getErrorCode();
								if (errorCode == null || "".equals(errorCode) == true) {
									dbHandler.putString("PREF_RSA_KID", ssoResponse.getKid());
									dbHandler.putString("PREF_RSA_MODULUS", ssoResponse.getN());
									dbHandler.putString("PREF_RSA_EXPONENT", ssoResponse.getE());
									handledSuccess = true;
								}
							}
						} catch (Exception e) {
							Logger.log(e.getMessage());
							SSOResult ssoResult = attachErrorWithData(SSOResult.COMMON_ERROR_RSA_KEY_FAIL, e, "/auth/api/v1/keys.do", null, prepareParam.getQueryString());
							callback.onError(ssoResult);
							return;
						}
						if (handledSuccess) {
							callback.onEvent("OK", null);
						} else {
							callback.onEvent("FAIL", null);
						}
					}
				}

				@Override
				public void onError(SSOResult ssoResult) {
					callback.onError(ssoResult);
				}
			}));
			// Stored so stopHttpRequest can cancel the key fetch; the response handler sets the
			// field back to null.
			SSOInterface.httpClient = httpClient;
		} else {
			callback.onEvent("OK", null);
		}
		return SSOResult.COMMON_SUCCESS;
	}

	/**
	 * RSA 키가 저장되어 있지 않으면 서버에서 조회하여 저장한다.
	 */
	static SSOResult handleSsoRequest(final SSORequest ssoReuqest) {
		if (initialized == false) {
			if (appContext != null && clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError) {
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			}
			return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
		}

		DBHandler2 db = new DBHandler2(appContext);
		String kid = db.getString("PREF_RSA_KID", "");
		// Same key fetch as requestRsaKeys, but blocking. A failed request, an error code or a
		// null response all become COMMON_ERROR_NETWORK_ERROR.
		if ("".equals(kid)) {
			SSORequest request = (SSORequest) ssoReuqest.clone();
			request.setClientType("ANDROID");
			request.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
			request.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
			request.getDeviceInfo().setAppName(appName);
			request.getBodyData().setUseType("API");
			boolean paramResult = RequestValidator.isValid(request, "2003");
			if (paramResult) {

				HttpSyncResponse httpResult;
				boolean hasError = false;

				SyncHttpClient httpClient = new SyncHttpClient(appContext);
				httpClient.setPath("/auth/api/v1/keys.do");
				httpClient.setBody(request.getJsonString());
				long startime = System.currentTimeMillis();
				httpResult = httpClient.execute();

				if ("OK".equals(httpResult.getResultCode())) {
					try {
						SSOResponse response = JsonParser.fromJson(httpResult.getResult(), SSOResponse.class);
						if (response != null && (response.getErrorCode() == null || "".equals(response.getErrorCode()))) {
							db.putString("PREF_RSA_KID", response.getKid());
							db.putString("PREF_RSA_MODULUS", response.getN());
							db.putString("PREF_RSA_EXPONENT", response.getE());
							hasError = false;
						} else {
							hasError = true;
						}
					} catch (NullPointerException e) {
						Logger.error(e.getMessage());
						hasError = true;
					}
				} else {
					hasError = true;
				}
				if (hasError) {
					Logger.logEvent(DefaultConstants.sessionPrefix,
							"API Call", "fail", appName,
							"/auth/api/v1/keys.do," + (System.currentTimeMillis() - startime));
					return SSOResult.COMMON_ERROR_NETWORK_ERROR;
				} else {
					Logger.logEvent(DefaultConstants.sessionPrefix,
							"API Call", "success", appName,
							"/auth/api/v1/keys.do," + (System.currentTimeMillis() - startime));
					return SSOResult.COMMON_SUCCESS;
				}
			} else {
				return SSOResult.COMMON_ERROR_INVAILD_PARAM;
			}
		} else {
			return SSOResult.COMMON_SUCCESS;
		}
	}

	// Synchronized on the class, so the triggers from initializeSDK and the app-list response
	// cannot run StartSync at the same moment. It starts a type-0 sync with an empty payload.
	private static synchronized void startTokenSync() {
		Logger.debug("SyncTokenTask !!!!!!!!!!");
		getConnectionManager(appContext).StartSync(new Object[]{0, ""});
	}

	// 결과코드에 오류정보를 담아 반환
	private static SSOResult attachError(SSOResult ssoResult, Throwable throwable, String requestURI,
											 String loginId) {
		// Writes the error details into the SSOResult object that every caller shares and returns
		// that same object, so the details stay attached until a later attachError overwrites
		// them.
		ssoResult.setErrorInfo(throwable, requestURI, loginId, null);
		return ssoResult;
	}

	// 결과코드에 오류정보와 요청데이터를 담아 반환
	private static SSOResult attachErrorWithData(SSOResult ssoResult, Throwable throwable, String requestURI,
														String loginId, String requestData) {
		// Same as attachError, but also keeps the request query string with the error.
		ssoResult.setErrorInfo(throwable, requestURI, loginId, requestData);
		return ssoResult;
	}

	// 결과코드를 콜백으로 바로 전달 (Activity인 경우 UI 스레드에서 전달)
	private static void notifyResult(final Context context, final ResultCallback callback, final SSOResult resultCode) {
		// Delivers only the error code and description, without channel data, and changes no
		// shared state, which lets busy and non-closing paths answer without disturbing the
		// running flow. An Activity context gets the answer on its UI thread, and a null result
		// code sends nothing.
		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK send Result", "success", SSOInterface.appName, "notifyResult");
		final HashMap<String, String> result = new HashMap<String, String>();
		if (resultCode != null) {
			result.put("error", resultCode.getCode());
			result.put("error_description", resultCode.getDescription());
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onResult(result);
						}
					}
				});
			} else if (callback != null) {
				callback.onResult(result);
			}
		}
	}

	/**
	 * 결과를 콜백으로 전달하는 작업
	 */
	private static class SendResultTask extends AsyncTask {

		private Context context;
		private HashMap<String, String> result;

		private SSOResult resultCode;

		private ResultCallback callback;

		/**
		 * Runs on the AsyncTask background thread. When the map has no error yet, it fills in
		 * error and error_description from the result code. For codes other than "0" that have a
		 * channel handler, it also sends the client info and payload through ChannelNotifier.
		 */
		protected Boolean sendResultInBackground(Object... params) {
			Logger.debug("SendResultTask::doInBackground");
			context = (Context) params[0];
			result = (HashMap<String, String>) params[1];

			resultCode = (SSOResult) params[2];
			callback = (ResultCallback) params[3];

			// finishSession always passes a map, but a null map is still replaced here.
			if (result == null)
				result = new HashMap<String, String>();

			if (result.get("error") == null || "".equals(result.get("error"))) {
				Logger.debug("error=" + resultCode.getCode());
				Logger.debug("error_description=" + resultCode.getDescription());

				result.put("error", resultCode.getCode());

				result.put("error_description", resultCode.getDescription());
				if (resultCode.getCode().equals("0") == false) {
					final ChannelHandler channelHandler = resultCode.getChannelHandler();
					if (channelHandler != null) {
						String userAgent = getDBHandler(appContext).getUserAgent();
						channelHandler.setClientInfo(clientID, clientName, isChnlLogin, isRealName, userAgent);
						new com.skt.tid.common.ChannelNotifier(appContext, DefaultConstants.getHostUrl())
								.send(channelHandler.buildPayload(appContext));

					}
				}
			}
			return true;
		}

		@Override
		protected Object doInBackground(Object[] a_params) {
			return sendResultInBackground(a_params);
		}

		/**
		 * Runs on the main thread after the background step. It stops call tracking, resets the DB
		 * finished flag for third-party apps, and then calls the callback. With a null callback
		 * nothing is delivered and call tracking keeps running.
		 */
		protected void handlePostExecute(Boolean postExecute) {
			super.onPostExecute(postExecute);
			if (callback != null) {
				Logger.debug("Send result : " + result.keySet());
				Logger.logEvent(DefaultConstants.sessionPrefix, "SDK send result",
						"success", SSOInterface.appName, "SendResultTask");

				CallTracker.stop();

				if (isThirdPartyApp()) {
					SSOInterface.getDBHandler(SSOInterface.appContext).setFinished(false);
				}

				callback.onResult(result);
			}
		}

		@Override
		protected void onPostExecute(Object postExecute) {
			handlePostExecute((Boolean) postExecute);
		}

	}


	// Splits multi_app_link_tokens out of the result and passes both maps to the two-argument
	// onResult. Example: "a:x||b:y" gives {a=x, b=y}. An entry without a colon is skipped, and
	// "c:d:e" keeps only c→d. The key is removed even when its value is empty, and a null result
	// passes two nulls.
	public abstract static class MultiAppLinkResultCallback implements ResultCallback {

		@Override
		public void onResult(HashMap<String, String> res) {
			HashMap<String, String> multiTokens = null;
			if (res == null)
				onResult(res, multiTokens);
			else {
				if (res.containsKey("multi_app_link_tokens")) {
					String tokenStr = res.get("multi_app_link_tokens");
					if (!TextUtils.isEmpty(tokenStr)) {
						multiTokens = new HashMap<String, String>();
						// Entries are separated by "||"; the pipes are escaped because split takes
						// a regular expression.
						String[] tokenArr = tokenStr.split("\\|\\|");
						if (tokenArr != null && tokenArr.length > 0) {
							for (int i = 0; i < tokenArr.length; i++) {
								String[] removedTidChannel = tokenArr[i].split(":");
								if (removedTidChannel != null && removedTidChannel.length >= 2
										&& removedTidChannel[0] != null && removedTidChannel[1] != null) {
									multiTokens.put(removedTidChannel[0], removedTidChannel[1]);
								}
							}

						}
					}
					res.remove("multi_app_link_tokens");
				}
				onResult(res, multiTokens);
			}
		}

		public abstract void onResult(HashMap<String, String> result, HashMap<String, String> multiToken);
	}


	/**
	 * 자동로그인 작업 결과를 처리하는 리스너
	 */
	private class LoginCallbackListener implements
			SSOAutoLoginTask.ResultListener {

		private ResultCallback callback;
		private HashMap<String, String> oidcParam;

		/**
		 * Keeps the caller's callback and OIDC map, so a fallback login started from a task result
		 * reports to the same caller.
		 */
		public LoginCallbackListener(ResultCallback callback, HashMap<String, String> oidcParam) {
			super();
			this.callback = callback;
			this.oidcParam = oidcParam;
		}

		@Override
		public void onAuthResult(SSOResult resultCode, HashMap<String, String> result) {
			clearCachedValues();
			lastResult = resultCode;
			channelData = result;
			finishSession(callback);
		}

		@Override
		public void onTokenList(SSOResult errorCode, HashMap<String, Object> opt,
								List<SSOToken> tokenList) {


		}

		@Override
		public void onWebviewError(LoginWithWebviewParam loginWebView, String secondaryErrorCode) {
			// Chooses the fallback by error code. A secondary code retries the same parameter as a
			// webview login. A primary code drops qr_code and goes in-app when a custom-tabs
			// package exists, using the one named in cachedToken if set, and otherwise goes to the
			// webview. Other codes take no action here.
			if (CustomTabAuthResultActivity.getCallback() != null)
				CustomTabAuthResultActivity.clearCallback();
			clearCachedValues();
			for (String secondaryCode : DefaultConstants.secondaryCodes) {
				if (secondaryCode.equals(secondaryErrorCode)) {
					lastResult = loginWithWebview(oidcParam, loginWebView, callback);
					return;
				}
			}
			for (String primaryCode : DefaultConstants.primaryCodes) {
				if (primaryCode.equals(secondaryErrorCode)) {
					if (oidcParam.containsKey("qr_code"))
						oidcParam.remove("qr_code");

					Object chnlRet = null;
					if (TextUtils.isEmpty(cachedToken))
						chnlRet = ChannelUtils.getCustomTabsPackage(appContext);
					else
						chnlRet = ChannelUtils.getCustomTabsPackage(appContext, cachedToken);
					if (chnlRet == null) {
						RequestValidator.prepare(appContext);
						lastResult = loginWithWebview(oidcParam, loginWebView, callback);
					} else {
						loginByInApp(appContext, oidcParam, loginWebView, callback);
					}
				}
			}
		}

		@Override
		public void onLoginResult(SSOResult result,
								  HashMap<String, String> data, String loginID) {
			clearCachedValues();
			// A successful result for a login ID is followed by a "12" auto-login for that ID, or
			// "1B" when the map still holds a QR code.
			if (result != SSOResult.COMMON_SUCCESS) {
				channelData = data;
				lastResult = result;
				finishSession(callback);
			} else {
				unifiedSSOAutoLogin(oidcParam, loginID, false, false, callback);
			}
		}
	}

	// Passes the current result and channel data to a new SendResultTask, then resets every
	// per-request field and the custom-tab callback, so it must be the last step of a flow. When
	// lastResult is null, only the reset happens and the caller is not called.
	static void finishSession(final ResultCallback callback) {
		if (channelData == null)
			channelData = new HashMap<String, String>();

		if (lastResult != null) {
			// The task receives the map object itself, so setting the field to null just below
			// does not empty what it sends.
			new SendResultTask().execute(appContext, channelData, lastResult, callback);
		}

		lastResult = null;
		channelData = null;
		cachedObjects = null;
		listener = null;
		isIdle = true;

		CustomTabAuthResultActivity.clearCallback();

	}

	// Cancels whichever key-fetch or logout request is held in httpClient. Only those two requests
	// store themselves in that field, so other HttpClient instances cannot be cancelled here.
	static void stopHttpRequest() {
		if (httpClient != null) {
			httpClient.cancel();
			httpClient = null;
		}
	}

	// Joins the session IDs of the regular and extra token lists with colons and no trailing
	// colon. For example, sessions s1 and s2 give "s1:s2", and no tokens give an empty string.
	private String getSessionIds() {
		StringBuffer sb = new StringBuffer("");
		List<SSOToken> tmp = getDBHandler(appContext).getTokenList();
		tmp.addAll(getDBHandler(appContext).getExtraTokenList());
		for (int i = 0; i < tmp.size(); i++) {
			sb.append(tmp.get(i).getSessionID());
			if (i < tmp.size() - 1)
				sb.append(":");
		}
		return sb.toString();
	}

	// Builds one comma-separated record per token: session ID, login ID and real-name flag, then
	// MDN ID, email flag and MDN flag, each only when non-empty. Records are joined by colons.
	// Example: (s1,u1,Y) and (s2,u2,N, MDN m2) give "s1,u1,Y:s2,u2,N,m2". Because empty optional
	// fields are skipped, positions after the third field vary from record to record.
	private String getTokenInfoString() {
		StringBuffer sb = new StringBuffer("");
		List<SSOToken> tmp = getDBHandler(appContext).getTokenList();
		tmp.addAll(getDBHandler(appContext).getExtraTokenList());
		for (int i = 0; i < tmp.size(); i++) {
			SSOToken token = tmp.get(i);
			String sessionId = token.getSessionID();
			String loginId = token.getLoginID();
			String realYn = token.getRealYN();
			String ssoMdn = token.getSsoMdnId();
			String emailYn = token.getEmailVerifiedYn();
			String mdnYn = token.getMdnVerifiedYn();
			sb.append(sessionId);
			sb.append(",");
			sb.append(loginId);
			sb.append(",");
			sb.append(realYn);
			if (!TextUtils.isEmpty(ssoMdn)) {
				sb.append(",");
				sb.append(ssoMdn);
			}
			if (!TextUtils.isEmpty(emailYn)) {
				sb.append(",");
				sb.append(emailYn);
			}
			if (!TextUtils.isEmpty(mdnYn)) {
				sb.append(",");
				sb.append(mdnYn);
			}
			if (i < tmp.size() - 1)
				sb.append(":");
		}
		return sb.toString();
	}

	// Exact, case-sensitive match against the regular stored tokens only; the extra token list is
	// not searched.
	private boolean hasLoginId(Context context, String loginId) {
		ArrayList<SSOToken> tokenList = getDBHandler(context).getTokenList();
		if (tokenList != null && tokenList.size() > 0) {
			for (SSOToken token : tokenList) {
				if (token != null && !TextUtils.isEmpty(token.getLoginID())) {
					if (token.getLoginID().equals(loginId))
						return true;
				}
			}
		}
		return false;
	}

}
