/*
 * Static entry point tying an app to a remote sign-in server and to local FIDO authenticator apps.
 * One path fetches authenticator metadata, keeps the entries that match local installs and builder
 * filters, then sends authorize requests whose replies open a URL, pass a FIDO challenge to a
 * provider app by explicit intent, or open a consent screen. The other path runs UAF operations:
 * getUAFRequest fetches a request and passes it to NativeInterface, onActivityResult takes the
 * result intent, and sendUAFResponse posts it, reporting to the FidoListener. All state is static,
 * so initialize must run first, and pending callbacks sit in fields that other screens fetch and
 * clear.
 */
package com.skplanet.fido.uaf.tidclient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.skplanet.fido.uaf.tidclient.combolib.crypto.CryptoUtil;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.AsmAuthenticatorManager;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.data.FidoKeyInfo;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AaidConverter;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.storage.keys.KeyRegistry;
import com.skplanet.fido.uaf.tidclient.data.AuthenticatorResult;
import com.skplanet.fido.uaf.tidclient.data.AuthenticatorResult.AMRInfo;
import com.skplanet.fido.uaf.tidclient.data.AuthenticatorResult.AuthenticatorInfo;
import com.skplanet.fido.uaf.tidclient.data.AuthorizeResult;
import com.skplanet.fido.uaf.tidclient.data.FidoAuthorizeData;
import com.skplanet.fido.uaf.tidclient.data.FidoProcessResult;
import com.skplanet.fido.uaf.tidclient.data.OIDCError;
import com.skplanet.fido.uaf.tidclient.data.OidcApplicationType;
import com.skplanet.fido.uaf.tidclient.data.ProviderAuthenticatorVo;
import com.skplanet.fido.uaf.tidclient.data.ProviderFidoData;
import com.skplanet.fido.uaf.tidclient.data.RequestFIDOAuthorizeVo;
import com.skplanet.fido.uaf.tidclient.data.RpUrl;
import com.skplanet.fido.uaf.tidclient.data.UriType;
import com.skplanet.fido.uaf.tidclient.network.ResultCallback;
import com.skplanet.fido.uaf.tidclient.network.ServerConnection;
import com.skplanet.fido.uaf.tidclient.network.data.RpNetworkError;
import com.skplanet.fido.uaf.tidclient.network.data.RpNetworkResponse;
import com.skplanet.fido.uaf.tidclient.network.request.RequestCode;
import com.skplanet.fido.uaf.tidclient.scenes.RpExternalReceptionActivity;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFMessage;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.ChannelBinding;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.DeviceInfo;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.FidoKeyData;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.UAFContext;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.UAFStatusCode;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol.GetUAFRequest;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol.ReturnUAFRequest;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol.SendUAFResponse;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol.ServerUAFRegResponse;
import com.skplanet.fido.uaf.tidclient.util.AuthRequestBuilder;
import com.skplanet.fido.uaf.tidclient.util.PrepareRequestBuilder;
import com.skplanet.fido.uaf.tidclient.util.Request.ACR;
import com.skplanet.fido.uaf.tidclient.util.Request.DISPLAY;
import com.skplanet.fido.uaf.tidclient.util.Request.FIDO_TYPE;
import com.skplanet.fido.uaf.tidclient.util.Request.PROMPT;
import com.skplanet.fido.uaf.tidclient.util.RpClientHelper;
import com.skplanet.fido.uaf.tidclient.util.RpInterface;
import com.skplanet.fido.uaf.tidclient.util.RpInterface.RpClientAccessToeknCallback;
import com.skplanet.fido.uaf.tidclient.util.RpInterface.RpClientAuthCallback;
import com.skplanet.fido.uaf.tidclient.util.RpInterface.RpClientLoginCallbackByProvider;
import com.skplanet.fido.uaf.tidclient.util.RpInterface.RpFidoResultCallback;
import com.skplanet.fido.uaf.tidclient.util.RpInterface.RpLoginAuthenticatorCallback;
import com.skplanet.fido.uaf.tidclient.util.RpInterface.RpLoginAuthenticatorListCallback;
import com.skplanet.fido.uaf.tidclient.util.RpInterface.RpPrepareResultCallback;
import com.skplanet.fido.uaf.tidclient.util.JsonUtil;
import com.skplanet.fido.uaf.tidclient.util.DeviceIdHelper;
import com.skplanet.fido.uaf.tidclient.util.Logger;
import com.skplanet.fido.uaf.tidclient.util.JsonUtil2;
import com.skplanet.fido.uaf.tidclient.util.AnalyticsLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFIntentType;

/**
 * This class helps to communicate with the RP server and the FIDO server. Provide
 * various communication API such as FIDO authentication through the provider apps.
 */
public class RpClient {

    /**
     * Data URI of the intent built in requestFido. The component is also set explicitly there, so
     * this URI does not choose the receiving app.
     */
    private final static String FIDO_AUTHENTICATOR_SCHEME = "fidoAuthenticator://fido";

    private static String TAG = "RpClient";

    /**
     * Set only by initialize. getPackageName and requestAuthenticatorList read it for package
     * lookups, so calling requestAuthenticatorList before initialize fails on a null context.
     */
    private static Context baseContext;
    /**
     * One shared instance parses metadata responses into Map and serializes UAF messages and
     * contexts. Some methods below create a fresh Gson instead, with the same default settings.
     */
    private static Gson gson = new Gson();

    /**
     * Stores the device id. requestAuthenticatorList writes a random UUID into it when advertising
     * ids are off and no id is stored yet.
     */
    private static DeviceIdHelper preferenceUtil;

    /**
     * Becomes a path segment of the metadata URL. initialize rejects null or empty values before
     * assigning it.
     */
    private static String rpClientId;

    // 현재 login 요청한 consumer 의 callback
    private static RpClientLoginCallbackByProvider rpClientAuthCallback = null;

    /**
     * Only one consent flow can be pending at a time. moveToConsentPage overwrites this field, the
     * consent screen reads it through getRpConsentCallBack, and removeRpConsentCallBack clears it.
     */
    private static RpClientAccessToeknCallback rpConsentCallBack = null;

    /**
     * Holds the caller of the latest requestFido so the provider's answer, which reaches a
     * different screen, can find it. It is cleared when the launch fails or through
     * removeRpFidoCallback.
     */
    private static RpFidoResultCallback rpFidoResultCallback = null;

    /**
     * Default true. Sent to the provider app as the INTENT_FIDO_LOCALE extra.
     */
    private static boolean isLanguageKO = true;
    /**
     * Copied from each successful metadata response and forwarded to the provider in requestFido.
     * It stays false until a list request has completed.
     */
    private static boolean isEnableFidoDuplication;

    /**
     * Public flag that shares its name with the initialize method, which Java allows. It only
     * turns true after every step of initialize has succeeded.
     */
    public static boolean initialize = false;
    /**
     * Defaults are true for cancel and false for error. Both go to the provider app as intent
     * extras and can be changed through setFidoOption.
     */
    private static boolean isAutoNextStepByCancel = true;
    private static boolean isAutoNextStepByError = false;

    /**
     * Every member is static, so no instance is ever created.
     */
    private RpClient() {
    }

    /**
     * Returns an empty string instead of failing when initialize has not run yet.
     * requestAuthenticatorList and requestFidoProcessByProvider use this value as the app's own
     * package.
     */
    public static String getPackageName() {
        if (baseContext != null) {
            return baseContext.getPackageName();
        } else {
            return "";
        }
    }


    /**
     * This method initialize member variables.<br>
     */
    public synchronized static void initialize(Context context, String clientId) {

        // The version is logged before the client id is checked. An empty id therefore throws
        // IllegalStateException before any static field changes, and the previous configuration
        // stays in place.
        Log.d(TAG,"SK FIDO CLIENT VERSION  : " + RpClientHelper.getSdkVersion() + " (" + RpClientHelper.getProtocolVersion() + ")");

        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalStateException("RpClient client ID is Null");
        }

        // The helper is created from the caller's context. It must exist before any metadata
        // request, because requestAuthenticatorList reads and writes the device id through it.
        preferenceUtil = DeviceIdHelper.getInstance(context);

        DeviceInfo.initialize(context);

        // The context is stored as passed. getPackageName and the package lookups in
        // requestAuthenticatorList use it afterwards.
        baseContext = context;

        RpClient.rpClientId = clientId;

        // Every initialize call resets the policy id to 1, replacing any value set earlier through
        // setPolicyId. Until initialize runs, the field keeps its default of 0.
        setPolicyId(1);

        RpClient.initialize = true;
    }

    public static boolean isKoreaLanguage() {
        return RpClient.isLanguageKO;
    }

    public static void setLanguage(boolean b) {
        RpClient.isLanguageKO = b;
    }

    /**
     * Both host fields get the same value. Every URL built in this class starts from HOST_NAME, so
     * this call redirects all of them.
     */
    public static void setHost(final String host){
        RpUrl.HOST_NAME = host;
        RpUrl.FIDO_HOST_NAME = host;
    }

    public static void setFidoOption(final boolean isAutoNextStepByCancel, final boolean isAutoNextStepByError){
        RpClient.isAutoNextStepByCancel = isAutoNextStepByCancel;
        RpClient.isAutoNextStepByError = isAutoNextStepByError;
    }

    public static boolean isAutoNextStepByCancel(){
        return isAutoNextStepByCancel;
    }

    public static boolean isAutoNextStepByError(){
        return isAutoNextStepByError;
    }

    /**
     * First argument of every UAFContext built here. It stays null unless setFIDOAppID has been
     * called.
     */
    private static String FIDOappID;

    public static void setFIDOAppID(String appID) {
        FIDOappID = appID;
    }

    /**
     * This method enables or disables the SDK log.
     *
     * @param isEnable
     *         true to enable the log, otherwise false
     */
    public synchronized static void setLogEnable(boolean isEnable) {
        Logger.setLogEnabled(isEnable);
    }

    /**
     * Runs a GET on the metadata endpoint, reduces the server's authenticator list to the entries
     * the builder asks for, and rewrites each BIO provider's AMR records into local method names.
     * It answers through callback.onResponse with the filtered result, or through onFailure. Every
     * other list request in this class is built on this method.
     */
    public static void requestAuthenticatorList(final PrepareRequestBuilder builder,
            final RpPrepareResultCallback callback) {

        final String serviceId = builder.getPreparePath();
        final String appId = builder.getTargetId();

        // Example: client id "c1" and prepare path "login" give HOST_NAME +
        // "/public/channel/v10/metadata/clients/c1/login?".
        StringBuilder path = new StringBuilder(RpUrl.HOST_NAME)
                .append("/public/channel/v10/metadata/clients/")
                .append(rpClientId).append("/").append(serviceId)
                .append("?");

        // device_info is always the first query parameter, so target_id can always be joined with
        // '&'.
        path.append("device_info").append("=").append(
                JsonUtil2.encode(DeviceInfo.getDeviceInfo().toOIDCJson()));

        if (!TextUtils.isEmpty(appId)) {
            path.append("&").append("target_id").append("=").append(
                    appId);
        }

        ServerConnection.getInstance().get(path.toString(), null, null, new ResultCallback() {
            @Override
            public void onResponse(RpNetworkResponse okHttpResponse) {

                Logger.debug(TAG, "onResponse :: " + okHttpResponse.toString());

                // The same body is parsed twice. result becomes the object returned to the caller,
                // and its lists are replaced below. results stays unchanged and is the source that
                // the loop walks.
                AuthenticatorResult result = new AuthenticatorResult(gson.fromJson(
                        okHttpResponse.response, Map.class));

                AuthenticatorResult results = new AuthenticatorResult(gson.fromJson(
                        okHttpResponse.response, Map.class));

                // Collects the AMR records of BIO entries after their methods have been converted
                // to local names. It replaces the server's deviceAMRS in the returned result.
                ArrayList<AMRInfo> deviceAMRS = new ArrayList<AMRInfo>();

                // Updated before the callback null check, so the duplication flag refreshes even
                // when nobody listens for the result.
                isEnableFidoDuplication = result.isEnableFidoDuplication();

                if (callback != null) {


                    // An empty or missing server list fails at once with NOT_FOUND_AUTHENTICATOR,
                    // before any filtering.
                    if (results.getAuthenticators() == null
                            || results.getAuthenticators().size() == 0) {
                        callback.onFailure(
                                new OIDCError(AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR));

                    } else {

                        // 조건에 맞는 인증 app 만 목록에 담는다.
                        ArrayList<AuthenticatorInfo> authenticatorsList = new ArrayList<AuthenticatorInfo>();

                        // Turns true when any server entry, kept by the filters or not, is this
                        // app's package with a provider URI type. The BIO check after the loop
                        // reads it.
                        boolean isExistProvider = false;
                        for (int i = 0; i < results.getAuthenticators().size(); i++) {
                            AuthenticatorInfo data = results.getAuthenticators().get(i);

                            // getPackageInfo throws NameNotFoundException for a package that is
                            // not installed. The installed flag is recorded on the entry and is
                            // not used to filter here.
                            try {
                                baseContext.getPackageManager().getPackageInfo(data.getAppId(), PackageManager.GET_ACTIVITIES);
                                data.setAppInstalled(true);
                            } catch (PackageManager.NameNotFoundException e) {
                                data.setAppInstalled(false);
                            }

                            String myPackageName = RpClient.getPackageName();
                            // A package name set on the builder replaces this app's own package
                            // for the provider match below.
                            if (!TextUtils.isEmpty(builder.getPackageName())) {
                                myPackageName = builder.getPackageName();
                            }


                            if (TextUtils.equals(data.getAppId(), myPackageName) && UriType.isProvider(data.getUriType())) {
                                isExistProvider = true;
                                // The UUID is created only once: later calls find a stored id and
                                // skip this block. The new id is also pushed into DeviceInfo,
                                // because requestFidoProcessByProvider refuses to continue while
                                // that id is empty.
                                if (!DeviceInfo.isUseAdid() && TextUtils.isEmpty(preferenceUtil.getDeviceId())) {
                                    // 자체 DEVICE_ID 생성
                                    preferenceUtil.setDeviceId(UUID.randomUUID().toString());
                                    DeviceInfo.getDeviceInfo().setDeviceID(preferenceUtil.getDeviceId());
                                }
                            }


                            // With no target package on the builder every entry passes. Otherwise
                            // only the entry whose app id equals that package passes.
                            boolean isTargetID = true;


                            if (!TextUtils.isEmpty(builder.getTargetAppPackageName())) {
                                isTargetID = TextUtils.equals(
                                        builder.getTargetAppPackageName(),
                                        data.getAppId());
                            }

                            // An entry passes this test in two ways. Builder type ALL accepts
                            // everything. Otherwise the entry's application type must equal the
                            // builder type's name, ignoring case, and the URI-type test below must
                            // hold.
                            boolean isTest = false;
                            if (builder.getOIDCApplicationType() == OidcApplicationType.ALL) {
                                isTest = true;
                            }

                            if (TextUtils.equals(data.getApplicationType().toLowerCase(), builder.getOIDCApplicationType().name().toLowerCase())) {
                                // Passes when the provider test equals onlyProvider or the
                                // consumer test equals its opposite. Example: with onlyProvider
                                // true, a provider entry passes and a consumer entry fails. With
                                // onlyProvider false, any entry that is not a provider passes
                                // through the first test.
                                if ((UriType.isProvider(data.getUriType()) == builder.isOnlyProviderAuthenticator()
                                        || UriType.isConsumer(data.getUriType()) == !builder.isOnlyProviderAuthenticator())) {
                                    isTest = true;
                                }
                            }


                            {
                                // This block runs for every BIO entry, before the filter results
                                // are applied. AMR records of entries that are dropped later still
                                // end up in deviceAMRS. The type name must match exactly here,
                                // case included.
                                if (TextUtils.equals(data.getApplicationType(),
                                        OidcApplicationType.BIO.name())) {
                                    // Local FIDO data for this provider app, built by
                                    // RpClientHelper from the entry's app id and content provider
                                    // value. It is used to match the server's users against the
                                    // users registered on this device.
                                    ProviderFidoData providerFidoData = RpClientHelper.buildProviderFidoData(baseContext, data.getAppId(), data.getContentProvider());

                                    if (results.getDeviceAMRS() != null && results.getDeviceAMRS().size() > 0) {
                                        for (int a = 0; a < results.getDeviceAMRS().size(); a++) {
                                            AMRInfo amrInfo = results.getDeviceAMRS().get(a);

                                            // Only AMR records that belong to this provider app
                                            // are converted. Records of other apps are handled
                                            // when their own entry comes up in the outer loop.
                                            if (!TextUtils.equals(data.getAppId(), amrInfo.getProviderAppId())) {
                                                continue;
                                            }

                                            // The local data is updated with the server's AMR list
                                            // before it is compared below.
                                            providerFidoData.updateAliveUser(amrInfo.getAmrs());

                                            // 디바이스에서 getPrepare 를 했을때 가져온 Data를 ServerAMRS 에 저장한다.
                                            // 그리고 amrs 는 aaid 형태로 바꾸어서 저장한다.
                                            amrInfo.setServerAMRS(amrInfo.getAmrs());

                                            // The server's sub is read before the loop, because
                                            // setSub can replace it inside the loop.
                                            String sub = amrInfo.getSub();

                                            // New list for the converted methods. If several local
                                            // entries match the same sub, each one adds its
                                            // formatted index.
                                            ArrayList<String> amrs = new ArrayList<>();
                                            for (ProviderAuthenticatorVo vo : providerFidoData.getAliveUserData()) {

                                                if (TextUtils.equals(amrInfo.getProviderAppId(), data.getAppId())) {

                                                    // The server's sub may be either a hash of the user
                                                    // name or the plain name. On a match, sub is
                                                    // rewritten to the plain local name and the
                                                    // authenticator's method (FPT, PIN) is added.
                                                    if (TextUtils.equals(sub, CryptoUtil.hash(vo.getUserName())) || TextUtils.equals(sub, vo.getUserName())) {
                                                        amrInfo.setSub(vo.getUserName());
                                                        amrs.add(AaidConverter.formatAaid(vo.getAuthenticatorIndex()));
                                                    }
                                                }
                                            }

                                            // From here on, amrs holds only the methods of local
                                            // entries for this user. If none matched it is an empty list,
                                            // which requestFidoProcessByProvider later rejects
                                            // with NOT_FOUND_FIDO_BY_PROVIDER.
                                            amrInfo.setAmrs(amrs);

                                            // The record is added even when no local entry matched
                                            // and amrs is empty.
                                            deviceAMRS.add(amrInfo);


                                            Logger.debug(TAG, ">> amr Info ::" + amrInfo.getMap().toString());
                                        }
                                    }

                                    // For a BIO entry, the SDK version reported by the provider's
                                    // local data is copied onto the entry.
                                    if (providerFidoData != null) {
                                        data.setSDKVersion(providerFidoData.getSdkVersion());
                                    }
                                }
                            }

                            // An entry is kept only when it passes both the target test and the
                            // application-type test.
                            if (isTargetID && isTest) {
                                authenticatorsList.add(data);
                            }
                        }


                        // Only these two lists change on the result. Every other field parsed from
                        // the response, including the duplication flag, stays as the server sent
                        // it.
                        result.setAuthenticators(authenticatorsList);
                        result.setDeviceAMRS(deviceAMRS);

                        // A non-empty server list can still shrink to nothing after filtering, and
                        // that case gives the same NOT_FOUND_AUTHENTICATOR.
                        if (result.getAuthenticators() == null
                                || result.getAuthenticators().size() == 0) {
                            callback.onFailure(new OIDCError(AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR));
                        } else {

                            //device id / adid 를 사용할 수 없기 때문에 예외 처리를 해준다.
                            if (!DeviceInfo.isUseAdid() && !isExistProvider && builder.getOIDCApplicationType() == OidcApplicationType.BIO) {
                                // Applies only when advertising ids are off, the builder asks for
                                // BIO, and no server entry is this app as a provider. A locally
                                // created device id exists only in the provider branch above, so
                                // this failure is returned instead of the list.
                                callback.onFailure(new OIDCError(AuthenticatorStatus.CAN_NOT_BE_USED_FIDO_NO_ADID));
                                return;
                            }

                            Logger.debug(TAG, ">>>>>>>>>>>>>>>> :: " + result);

                            // 인증기 리스트를 콜백으로 리턴
                            callback.onResponse(result);
                        }
                    }
                }
            }

            @Override
            public void onFailure(RpNetworkError error) {
                // The network error keeps its code and body, and its detail goes into the result
                // field of the OIDCError.
                Logger.debug(TAG, "onFailure :: " + error.toString());

                if (callback != null) {
                    OIDCError err = new OIDCError(error.getErrorCode(), error.getErrorBody());
                    err.setErrorResult(error.getErrorDetail());
                    callback.onFailure(err);
                }
            }
        });

    }

    /**
     * 프로바이더 로그인.<br>
     *
     * @param activity
     * @param fromTms
     * @param requestBuilder
     * @param callback
     */
    public static void requestAuthorizeLoginByProvider(final Activity activity,
            final int fromTms, final AuthRequestBuilder requestBuilder, final RpClientAuthCallback callback) {

        // Sends the builder's parameters and headers to the authorize endpoint. The response body
        // is used as a URL to open. Success produces no callback here: only a missing target
        // activity or a network error reaches the callback.
        String path = RpUrl.HOST_NAME + "/oidc/v10/authorize?"
                + requestBuilder.getParams();

        ServerConnection.getInstance().get(path, requestBuilder.getHeader(), null, new ResultCallback() {
            @Override
            public void onResponse(RpNetworkResponse okHttpResponse) {
                try {
                    // 응답받은 url로 이동
                    final Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(okHttpResponse.response));
                    // Needed because the response arrives in a network callback, not as part of
                    // the caller's activity flow. The flag starts the target in its own task.
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // 돌아올 패키지명과 요청 출처를 전달한다.
                    webIntent.putExtra("backPackageName",
                            activity.getPackageName());
                    // The callers in this class pass 1 (requestGetLoginCodeByProvider) or 2
                    // (requestLoginProviderToConsumer). The value goes through unchanged.
                    webIntent.putExtra("INTENT_SEND_FROM_RP",
                            fromTms);
                    activity.startActivity(webIntent);

                } catch (ActivityNotFoundException e) {

                    // No app can open the returned URL. The failure goes to the callback, and any
                    // stored login callback is cleared, even one that a different caller stored.
                    Logger.error(TAG, "ActivityNotFoundException : " + e.getMessage());
                    if (callback != null) {

                        AuthorizeResult authorizeResult = new AuthorizeResult(
                                AuthenticatorStatus.ERROR_NOT_FOUND_ACTIVITY, e.getMessage());

                        callback.onFailure(authorizeResult);
                    }

                    // 로그인 콜백을 제거한다.
                    removeLoginCallbackByConsumer();
                }
            }

            @Override
            public void onFailure(RpNetworkError error) {
                Logger.error(TAG, " ERROR : " + error.getErrorCode() + " " + error.getErrorBody());

                // The stored login callback is not cleared on a network failure. The wrapper in
                // requestGetLoginCodeByProvider clears it itself.
                AuthorizeResult authorizeResult = new AuthorizeResult(
                        error.getErrorCode(), error.getErrorBody());

                if (callback != null) {
                    callback.onFailure(authorizeResult);
                }
            }
        });
    }

    /**
     * provider 의 authenticator 정보를 packagename 으로 찾아 callback 으로 전달.
     *
     * @param providerPackageName
     * @param callback
     */
    public static void requestProviderAuthenticator(final String providerPackageName,
            final RpLoginAuthenticatorCallback callback) {

        // Loads the provider list and picks the first entry whose app id equals the package asked
        // for. No match gives NOT_FOUND_AUTHENTICATOR. With a null callback nothing is reported.
        requestProviderAuthenticatorList(new RpLoginAuthenticatorListCallback() {

            @Override
            public void onResponse(List<AuthenticatorInfo> authenticatorData) {

                for (int i = 0; i < authenticatorData.size(); i++) {
                    if (TextUtils.equals(authenticatorData.get(i).getAppId(), providerPackageName)) {
                        if (callback != null) {
                            callback.onResponse(authenticatorData.get(i));
                            return;
                        }
                    }
                }

                if (callback != null) {
                    callback.onFailure(new OIDCError(AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR));
                }
            }

            @Override
            public void onFailure(OIDCError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * provider 의 authenticator 리스트를 조회 후 사용자가 선택할 수 있도록 전달.
     *
     * @param callback
     */
    public static void requestProviderAuthenticatorList(final RpLoginAuthenticatorListCallback callback) {

        // The helper builder is created with true here and with false in
        // requestPrepareConsumerAuthenticator. These two calls are the only difference between the
        // provider and consumer lookups.
        PrepareRequestBuilder builder = RpClientHelper.createPrepareRequestBuilder(true);

        requestAuthenticatorList(builder, new RpPrepareResultCallback() {

            @Override
            public void onResponse(AuthenticatorResult result) {
                if (callback != null) {
                    callback.onResponse(result.getAuthenticators());
                }
            }

            @Override
            public void onFailure(OIDCError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * 컨슈머의 어떤 authenticator로 로그인 할것인지 consumer 패키지명으로 매칭 해서 찾기 위한 메소드 <br>
     *
     * @param consumerPackageName
     * @param callback
     */
    public static void requestPrepareConsumerAuthenticator(final String consumerPackageName,
            final RpLoginAuthenticatorCallback callback) {

        PrepareRequestBuilder builder = RpClientHelper.createPrepareRequestBuilder(false);

        requestAuthenticatorList(builder, new RpPrepareResultCallback() {

            @Override
            public void onResponse(AuthenticatorResult result) {
                // The helper picks the entry for the consumer package. A null result becomes
                // NOT_FOUND_AUTHENTICATOR instead of a response.
                AuthenticatorInfo authenticatorData = RpClientHelper.findConsumerAuthenticator(
                        result.getAuthenticators(), consumerPackageName);

                if (callback != null) {
                    if (authenticatorData != null) {
                        callback.onResponse(authenticatorData);
                    } else {
                        callback.onFailure(new OIDCError(AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR));
                    }
                }
            }

            @Override
            public void onFailure(OIDCError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Consumer 전용 로그인 API.<br>
     *
     * @param activity
     * @param requestBuilder
     * @param callback
     */
    public static void requestLoginProviderToConsumer(final Activity activity,
            final AuthRequestBuilder requestBuilder, final RpClientAuthCallback callback) {

        // Source value 2. Unlike requestGetLoginCodeByProvider, this call stores no login
        // callback.
        requestAuthorizeLoginByProvider(activity, 2,
                requestBuilder, callback);

    }

    /**
     * 프로바이더를 통해 로그인 code 를 요청한다.
     *
     * @param activity
     * @param requestBuilder
     * @param callback
     */
    public static void requestGetLoginCodeByProvider(final Activity activity,
            final AuthRequestBuilder requestBuilder, final RpClientLoginCallbackByProvider callback) {

        // 현재 login 요청한 provider 의 callback
        rpClientAuthCallback = callback;

        // The parameter callback was stored in the static field just above. Another screen later
        // fetches it through getLoginCallbackByConsumer. The wrapper reports failures to whatever
        // the field holds at that moment and then clears it, so a newer request that replaced the
        // field receives the failure.
        requestAuthorizeLoginByProvider(activity, 1,
                requestBuilder, new RpClientAuthCallback() {

                    @Override
                    public void onFailure(AuthorizeResult authorizeResult) {
                        if (rpClientAuthCallback != null) {
                            rpClientAuthCallback.onFailure(authorizeResult);
                        }
                        removeLoginCallbackByConsumer();
                    }
                });
    }


    /**
     * 프로바이더 앱을 열고 등록 및 인증을 수행.<br>
     *
     * @param activity
     * @param fidoMode
     * @param requestBuilder
     * @param callback
     */
    public static void requestFidoProcessByProvider(final Activity activity, final FIDO_TYPE fidoMode,
            final AuthRequestBuilder requestBuilder, final RpFidoResultCallback callback) {

        // REG and DEREG need a token and stop with ACCESS_TOKEN_EMPTY without one. AUTH can
        // continue without a token and is then sent with display NONE.
        if (!requestBuilder.isTokenExist()) {
            if (fidoMode == FIDO_TYPE.REG || fidoMode == FIDO_TYPE.DEREG) {
                if (callback != null)
                    callback.onFailure(new OIDCError(AuthenticatorStatus.ACCESS_TOKEN_EMPTY));
                return;
            }
        }

        // FIDO 용 scope, max_age 설정
        requestBuilder.setFidoAuthScopeAndMaxAge();

        // REG sets only the prompt. It skips the AMR check that AUTH and DEREG need.
        if (fidoMode == FIDO_TYPE.REG) {
            // 플로우상 prompt 설정
            requestBuilder.setPrompt(PROMPT.FIDO_REG);

        } else {

            Logger.error(TAG, "providerFidoData is " + requestBuilder.getAuthenticatorData().toString());

            // AUTH and DEREG need at least one AMR from the provider. The list can be empty after
            // the conversion to local methods in requestAuthenticatorList.
            if (requestBuilder.getAmrInfo() == null
                    || requestBuilder.getAmrInfo().getAmrs() == null
                    || requestBuilder.getAmrInfo().getAmrs().size() == 0) {

                if (callback != null) {
                    callback.onFailure(new OIDCError(AuthenticatorStatus.NOT_FOUND_FIDO_BY_PROVIDER));
                }
                return;
            }

            // The login hint is the AMR record's sub. requestAuthenticatorList rewrote it to the
            // plain local user name when a local entry matched.
            if (fidoMode == FIDO_TYPE.AUTH) {
                // 등록된 사용자를 login hint 로 설정
                requestBuilder.setLoginHint(requestBuilder.getAmrInfo().getSub());

                requestBuilder.setPrompt(PROMPT.FIDO_AUTH);

                // 토큰이 없을 경우 ui 띄우지 않기
                if (!requestBuilder.isTokenExist()) {
                    requestBuilder.setDisplay(DISPLAY.NONE);
                }
            } else if (fidoMode == FIDO_TYPE.DEREG) {
                requestBuilder.setPrompt(PROMPT.FIDO_DEREGISTRATION);
            }
        }

        // The path is built only after every builder change above, because getParams reads the
        // prompt, hint and display set there.
        String path = RpUrl.HOST_NAME + "/oidc/v10/authorize?"
                + requestBuilder.getParams();

        ServerConnection.getInstance().get(path, requestBuilder.getHeader(), null, new ResultCallback() {
            @Override
            public void onResponse(final RpNetworkResponse okHttpResponse) {


                // 200 with a JSON body starts FIDO in the provider app, and 302 opens the consent
                // screen. Any other status reaches neither branch, and the callback is not called.
                if (okHttpResponse.code == HttpURLConnection.HTTP_OK) {
                    Logger.debug(TAG, "okHttpResponse : " + okHttpResponse);

                    if (JsonUtil.isValidJson(okHttpResponse.response)) {

                        // Without a device id the provider cannot run FIDO, so the request stops
                        // with ERR_UNKNOWN before any activity is launched.
                        if (TextUtils.isEmpty(DeviceInfo.getDeviceInfo().getDeviceID())) {
                            if (callback != null) {
                                callback.onFailure(new OIDCError(AuthenticatorStatus.ERR_UNKNOWN));
                            }
                        } else {
                            try {
                                // 서버와 앱의 FIDO 등록 정보 동기화 여부
                                boolean isNeedSyncAMR = requestBuilder.isNeedSyncAMR();

                                // The server's JSON becomes the challenge. It is passed with the
                                // ACR values, the provider package and the sync flag, and
                                // requestFido stores the callback for the provider's answer.
                                requestFido(activity, requestBuilder.getAcrValues(), requestBuilder.getProviderPackageName(), new FidoAuthorizeData(okHttpResponse.response), isNeedSyncAMR, callback);
                            } catch (ActivityNotFoundException e) {
                                if (callback != null) {
                                    callback.onFailure(new OIDCError(AuthenticatorStatus.ERROR_NOT_FOUND_ACTIVITY));
                                }
                            }
                        }
                    } else {
                        Logger.warn(TAG, "Json valid fail : " + okHttpResponse.response);
                        if (callback != null) {
                            callback.onFailure(new OIDCError(okHttpResponse.code, okHttpResponse.response));
                        }
                    }
                } else if (okHttpResponse.code == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // Targets RpInternalActivity inside this app, not the provider. The same
                    // intent object is filled by whichever consent result arrives.
                    final Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setComponent(new ComponentName(RpClient.getPackageName(),
                            "com.skplanet.fido.uaf.tidclient.scenes.RpInternalActivity"));

                    // The 302 body is the consent URL, and the builder's cookies go with it.
                    // Token, scheme and code results only start the intent when the caller passed
                    // no callback. A caller that did pass one only hears about failures.
                    moveToConsentPage(activity, okHttpResponse.response, requestBuilder.getCookies(), new RpClientAccessToeknCallback() {

                        @Override
                        public void onResponseToken(String access_token, String client_id) {

                            // 콜백이 없으면 응답 받은 토큰들을 Intent 로 전달한다.
                            if (callback == null) {
                                // Process type 82 comes with the access token and client id
                                // extras. The scheme and code branches below use 83 and 81
                                // instead.
                                webIntent.putExtra("INTENT_TYPE", "INTENT_RESULT_TYPE_AUTHORIZE");
                                webIntent.putExtra("INTENT_AUTHORIZE_PROCESS_TYPE", 82);
                                webIntent.putExtra("INTENT_WEB_CALLBACK_ACCESS_TOKEN", access_token);
                                webIntent.putExtra("INTENT_WEB_CALLBACK_CLIENT_ID", client_id);
                                activity.startActivity(webIntent);
                            }
                        }

                        @Override
                        public void onResponseScheme(String scheme) {
                            if (callback == null) {
                                webIntent.setData(Uri.parse(scheme));
                                webIntent.putExtra("INTENT_TYPE", "INTENT_RESULT_TYPE_AUTHORIZE");
                                webIntent.putExtra("INTENT_AUTHORIZE_PROCESS_TYPE", 83);
                                activity.startActivity(webIntent);
                            }
                        }

                        @Override
                        public void onResponseCode(String scheme) {
                            if (callback == null) {
                                webIntent.setData(Uri.parse(scheme));
                                webIntent.putExtra("INTENT_TYPE", "INTENT_RESULT_TYPE_AUTHORIZE");
                                if (URLUtil.isNetworkUrl(scheme)) {
                                    webIntent.putExtra("INTENT_AUTHORIZE_PROCESS_TYPE", 81);
                                } else {
                                    webIntent.putExtra("INTENT_AUTHORIZE_PROCESS_TYPE", 83);
                                }
                                webIntent.putExtra("INTENT_WEB_CALLBACK_CODE", scheme);
                                activity.startActivity(webIntent);
                            }
                        }

                        @Override
                        public void onFailure(OIDCError error) {


                            Logger.error(TAG, "Consent Error : " + error.toString());

                            if (callback != null) {
                                callback.onFailure(new OIDCError(error.getCode(), error.getErrorMessage()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(RpNetworkError error) {

                Logger.error(TAG, "Error : " + error.getErrorBody());

                if (callback != null) {
                    callback.onFailure(new OIDCError(error.getErrorCode(), error.getErrorBody()));
                }
            }
        });

    }

    /**
     * provider 인증기로 fido 등록을 진행하는 메소드.
     *
     * @param activity
     * @param requestFIDO
     * @param callback
     */
    public static void requestFIDOReg(final Activity activity,
            final RequestFIDOAuthorizeVo requestFIDO, final RpFidoResultCallback callback) {

        // Registration always uses a BIO builder limited to provider authenticators. No AMR record
        // is needed, because the REG branch of requestFidoProcessByProvider skips the AMR check.
        PrepareRequestBuilder builder = new PrepareRequestBuilder().setOIDCApplicationType(OidcApplicationType.BIO).setOnlyProviderAuthenticator(true);

        requestAuthenticatorList(builder, new RpPrepareResultCallback() {

            @Override
            public void onResponse(AuthenticatorResult result) {
                if (result == null || result.getAuthenticators() == null
                        || result.getAuthenticators().size() == 0) {
                    if (callback != null) {
                        callback.onFailure(
                                new OIDCError(AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR));
                    }
                    return;
                }

                // Takes the first kept entry, in server order. With several providers installed,
                // the others are ignored.
                AuthenticatorInfo authenticatorData = result.getAuthenticators().get(0);

                AuthRequestBuilder requestBuilder = new AuthRequestBuilder(authenticatorData,
                        requestFIDO.state, requestFIDO.nonce);
                setToken(requestBuilder, requestFIDO);
                requestBuilder.setRedirectUri(requestFIDO.redirectUri);
                requestFidoProcessByProvider(activity, FIDO_TYPE.REG, requestBuilder, callback);
            }

            @Override
            public void onFailure(OIDCError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });

    }

    /**
     * authType 1 sets an access token, 2 a token through setTidToken, and 3 a cookie. Any other
     * value sets nothing, which leaves the builder's isTokenExist check to decide whether REG or
     * DEREG may run.
     */
    private static void setToken(AuthRequestBuilder requestBuilder, RequestFIDOAuthorizeVo requestFIDO) {
        if (requestFIDO.authType == 1) {
            requestBuilder.setAccessToken(requestFIDO.token);
        } else if (requestFIDO.authType == 3) {
            requestBuilder.setCookie(requestFIDO.token);
        } else if (requestFIDO.authType == 2) {
            requestBuilder.setTidToken(requestFIDO.token);
        }
    }

    /**
     * provider 인증기로 fido 인증을 진행하는 메소드.
     *
     * @param activity
     * @param requestFIDO
     * @param callback
     */
    public static void requestFIDOAuthorize(final Activity activity,
            final RequestFIDOAuthorizeVo requestFIDO, final RpFidoResultCallback callback) {

        // Picks a provider and an AMR record from the converted device AMRs, then runs
        // requestFidoProcessByProvider with the FIDO mode taken from the request.
        PrepareRequestBuilder builder = new PrepareRequestBuilder().setOIDCApplicationType(OidcApplicationType.BIO).setOnlyProviderAuthenticator(true);

        requestAuthenticatorList(builder, new RpPrepareResultCallback() {

            @Override
            public void onResponse(AuthenticatorResult result) {
                if (result != null && result.getAuthenticators() != null && result.getAuthenticators().size() != 0) {

                    List<AMRInfo> amrInfos = result.getDeviceAMRS();

                    AuthenticatorInfo authenticatorInfo = null;
                    AMRInfo amrInfo = null;

                    if (amrInfos != null) {

                        outer:
                        for (int i = 0; i < amrInfos.size(); i++) {
                            amrInfo = amrInfos.get(i);

                            // A record qualifies only when its converted method list holds both
                            // "FPT" and "PIN". Its provider must also be among the kept
                            // authenticators. The labeled break ends both loops at the first hit.
                            if (amrInfo.getAmrs().containsAll(Arrays.asList("FPT", "PIN"))) {
                                for (int j = 0; j < result.getAuthenticators().size(); j++) {
                                    if (TextUtils.equals(result.getAuthenticators().get(j).getAppId(), amrInfo.getProviderAppId())) {
                                        authenticatorInfo = result.getAuthenticators().get(j); //인증할 프로바이더를 조회한다.
                                        break outer;
                                    }
                                }
                            }
                        }
                    }

                    if (callback != null) {
                        // No qualifying record leaves authenticatorInfo null, which gives
                        // NOT_FOUND_AUTHENTICATOR.
                        if (authenticatorInfo == null) {
                            callback.onFailure(new OIDCError(AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR));
                            return;
                        } else {
                            if (amrInfo == null) {
                                callback.onFailure(new OIDCError(AuthenticatorStatus.NOT_FOUND_FIDO_BY_PROVIDER));
                                return;
                            }
                        }
                    }

                    // This builder carries both the provider entry and its AMR record. In the AUTH
                    // and DEREG branches, requestFidoProcessByProvider reads the AMR list and sub
                    // from it.
                    AuthRequestBuilder requestBuilder = new AuthRequestBuilder(authenticatorInfo, amrInfo, requestFIDO.state, requestFIDO.nonce);

                    // 인증 타입에 따라 토큰을 설정한다.
                    setToken(requestBuilder, requestFIDO);

                    //redirect 받을 uri 설정
                    requestBuilder.setRedirectUri(requestFIDO.redirectUri);
                    // Both methods are requested. The list becomes the ACR values passed on to
                    // requestFido.
                    requestBuilder.setAcrValues(new ArrayList<ACR>(Arrays.asList(ACR.BIO_FPT, ACR.PIN)));

                    requestFidoProcessByProvider(activity, requestFIDO.fidoMode, requestBuilder, callback);

                } else {
                    if (callback != null) {
                        callback.onFailure(new OIDCError(AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR));
                    }
                }
            }

            @Override
            public void onFailure(OIDCError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });

    }

    /**
     * access token 으로 인증을 요청하고 결과를 callback 또는 호출한 앱으로 전달한다.
     *
     * @param activity
     * @param callPackageName
     * @param customHeader
     * @param transaction_id
     * @param client_id
     * @param callback
     */
    public static void requestAuthenticateByAccessToken(final Activity activity, final String callPackageName,
            HashMap<String, String> customHeader,
            String transaction_id, String client_id, final RpClientAccessToeknCallback callback) {

        // The same string is sent both as the query and as the POST body. Example: client "c1" and
        // transaction "t9" give ".../session/authenticate/c1/t9?client_id=c1&transaction_id=t9".
        String sendData = "client_id=" + client_id + "&" + "transaction_id="
                + transaction_id;

        String path = RpUrl.HOST_NAME + "/member/v10/session/authenticate/"
                + client_id + "/" + transaction_id + "?" + sendData;

        HashMap<String, String> header = ServerConnection.getJsonAcceptHeaders();
        // HashMap.putAll throws NullPointerException on a null map, so customHeader must not be
        // null. Its entries replace default headers that have the same key.
        header.putAll(customHeader);

        ServerConnection.getInstance().post(path, header, sendData, null, new ResultCallback() {
            @Override
            public void onResponse(RpNetworkResponse response) {
                Logger.debug(TAG, "okHttpResponse : " + response);

                final Intent webIntent = new Intent(Intent.ACTION_VIEW);

                // Results go to RpInternalActivity in the calling package, not in this app.
                webIntent.setComponent(new ComponentName(callPackageName,
                        "com.skplanet.fido.uaf.tidclient.scenes.RpInternalActivity"));

                // A 302 opens the consent screen with an empty URL and the cookies from this
                // response. Without a callback, each consent result is turned into an intent for
                // the calling app. With a callback, each result is forwarded to it.
                if (response.code == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String cookie = response.getCookies();
                    // 처리 완료 하여 쿠키 보내기

                    moveToConsentPage(activity, "", cookie, new RpClientAccessToeknCallback() {

                        @Override
                        public void onResponseToken(String token_id, String client_id) {

                            if (callback == null) {

                                // Token 값을 Intent 에 담아 callpackage 로 전송한다.
                                webIntent.putExtra("INTENT_TYPE", "INTENT_RESULT_TYPE_AUTHORIZE");
                                webIntent.putExtra("INTENT_AUTHORIZE_PROCESS_TYPE", 82);
                                webIntent.putExtra("INTENT_WEB_CALLBACK_ACCESS_TOKEN", token_id);
                                webIntent.putExtra("INTENT_WEB_CALLBACK_CLIENT_ID", client_id);
                                activity.startActivity(webIntent);

                            } else {
                                callback.onResponseToken(token_id, client_id);
                            }
                        }

                        @Override
                        public void onResponseScheme(String url) {

                            if (callback == null) {
                                webIntent.setData(Uri.parse(url));
                                webIntent.putExtra("INTENT_TYPE", "INTENT_RESULT_TYPE_AUTHORIZE");
                                webIntent.putExtra("INTENT_AUTHORIZE_PROCESS_TYPE", 83);
                                activity.startActivity(webIntent);
                            } else {
                                // A scheme result from the consent screen is handed to the
                                // caller's onResponseCode, not to its onResponseScheme.
                                callback.onResponseCode(url);
                            }
                        }

                        @Override
                        public void onResponseCode(String code) {

                            if (callback == null) {
                                webIntent.setData(Uri.parse(code));
                                webIntent.putExtra("INTENT_TYPE", "INTENT_RESULT_TYPE_AUTHORIZE");
                                if (URLUtil.isNetworkUrl(code)) {
                                    webIntent.putExtra("INTENT_AUTHORIZE_PROCESS_TYPE", 81);
                                } else {
                                    webIntent.putExtra("INTENT_AUTHORIZE_PROCESS_TYPE", 83);
                                }
                                webIntent.putExtra("INTENT_WEB_CALLBACK_CODE", code);
                                activity.startActivity(webIntent);
                            } else {
                                callback.onResponseCode(code);
                            }
                        }

                        @Override
                        public void onFailure(OIDCError error) {

                            // Without a callback, failures go back to the calling app as an error
                            // intent through moveToCallApp.
                            if (callback == null) {
                                RpClient.moveToCallApp(activity, callPackageName, error);
                            } else {
                                callback.onFailure(error);
                            }
                        }
                    });

                } else {

                    // Any status other than 302 counts as finished. Without a callback, the
                    // Location header is opened in the calling app. With one, the response body,
                    // not the header, goes to onResponseScheme.
                    if (callback == null) {

                        // 응답의 location 으로 호출한 앱을 연다.
                        String uri = response.getHeader("location");

                        try {

                            webIntent.setData(Uri.parse(uri));
                            webIntent.putExtra("INTENT_TYPE", "INTENT_RESULT_TYPE_AUTHORIZE");
                            webIntent.putExtra("INTENT_AUTHORIZE_PROCESS_TYPE", 83);
                            activity.startActivity(webIntent);
                        } catch (ActivityNotFoundException e) {
                            // A missing activity is only logged. With no callback there is no one
                            // else to tell.
                            Logger.debug(TAG, "ActivityNotFoundException : " + e.getMessage());
                        }

                    } else {
                        callback.onResponseScheme(response.response);
                    }
                }
            }

            @Override
            public void onFailure(RpNetworkError error) {
                Logger.error(TAG, "onError : " + error.toString());
                if (callback != null) {
                    callback.onFailure(new OIDCError(error.getErrorCode(), error.getErrorBody()));
                } else {
                    RpClient.moveToCallApp(activity, callPackageName, new OIDCError(error.getErrorCode(), error.getErrorBody()));
                }
            }
        });
    }

    // provider 앱의 RpExternalReceptionActivity 를 열어 fido 를 수행한다.
    public static void requestFido(Activity activity, String acrValues, String appPackageName,
            final FidoAuthorizeData json, boolean isNeedSyncServerWithApp,
            final RpInterface.RpFidoResultCallback callback) {

        // A null challenge ends the call without storing or calling the callback, so the caller
        // gets no answer.
        if (json == null) {
            Logger.error(TAG, "FidoAuthorizeData is null");
            return;
        }

        // The callback is stored before the launch because the provider answers through a
        // different screen, which fetches it with getRpFidoResultCallback.
        rpFidoResultCallback = callback;

        //provider app 으로 fido 작업을 수행하기 위해 intent 생성
        try {

            final Intent fidoRequestIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FIDO_AUTHENTICATOR_SCHEME));

            // An explicit component in the provider's package. If that activity is missing,
            // startActivity throws ActivityNotFoundException, which is handled below.
            fidoRequestIntent.setComponent(new ComponentName(appPackageName,
                    "com.skplanet.fido.uaf.tidclient.scenes.RpExternalReceptionActivity"));

            fidoRequestIntent.putExtra("INTENT_TYPE", "INTENT_REQUEST_FIDO");
            fidoRequestIntent.putExtra("INTENT_SEND_FROM_RP", 1);
            fidoRequestIntent.putExtra("backPackageName",
                    activity.getPackageName());

            // The challenge travels as serialized JSON. The extras after it pass this client's
            // settings to the provider: language, collected logs, duplication flag, host and the
            // two auto-step options.
            fidoRequestIntent.putExtra("INTENT_FIDO_CHALLENGE", json.toJson());
            fidoRequestIntent.putExtra("INTENT_FIDO_ACR_VALUES", acrValues);
            fidoRequestIntent.putExtra("INTENT_FIDO_SYNC_STATE", isNeedSyncServerWithApp);
            fidoRequestIntent.putExtra("INTENT_FIDO_LOCALE", isKoreaLanguage());
            fidoRequestIntent.putExtra("INTENT_FIDO_LOG", Logger.getLogs());
            fidoRequestIntent.putExtra("INTENT_ENABLE_FIDO_DUPLICATION", isEnableFidoDuplication);
            fidoRequestIntent.putExtra("host", RpUrl.HOST_NAME);

            fidoRequestIntent.putExtra("isAutoNextStepByCancel", isAutoNextStepByCancel());
            fidoRequestIntent.putExtra("isAutoNextStepByError", isAutoNextStepByError());


            activity.startActivity(fidoRequestIntent);

        } catch (ActivityNotFoundException e) {
            Logger.debug("ActivityNotFoundException : " + e.getMessage());
            // 앱 설치 여부에 따라 에러를 구분한다.
            if (callback != null) {
                try {
                    // Tells the two failures apart. If the package is installed, the activity is
                    // missing (ERROR_NOT_FOUND_ACTIVITY). If the package is not installed, the
                    // authenticator is missing (NOT_FOUND_AUTHENTICATOR).
                    activity.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
                    callback.onFailure(new OIDCError(AuthenticatorStatus.ERROR_NOT_FOUND_ACTIVITY));
                } catch (PackageManager.NameNotFoundException ee) {
                    callback.onFailure(new OIDCError(AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR));
                }
            }

            // Cleared so that no later provider answer can be matched to this failed request.
            rpFidoResultCallback = null;
        }
    }

    // 에러 발생 경우 응답 객체를 consumer 에게 전달하도록 에러코드와 함께 전송
    private static void moveToCallApp(Activity activity, String callPackageName, OIDCError error) {
        // Sends the error as JSON in the "message" extra with process type 84. An empty package
        // name sends nothing, and a missing activity is only logged.
        try {

            final Intent intent = new Intent();

            if (!TextUtils.isEmpty(callPackageName)) {


                intent.setComponent(new ComponentName(callPackageName,
                        "com.skplanet.fido.uaf.tidclient.scenes.RpInternalActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("INTENT_TYPE", "INTENT_RESULT_TYPE_AUTHORIZE");
                intent.putExtra("INTENT_AUTHORIZE_PROCESS_TYPE", 84);
                intent.putExtra("message", error.toJson());
                activity.startActivity(intent);

            }
        } catch (ActivityNotFoundException e) {
            Logger.debug(TAG, "ActivityNotFoundException : " + e.getMessage());
        }


    }

    /**
     * Opens this app's RpExternalReceptionActivity with the consent URL and cookie. The callback
     * waits in a static field until that screen fetches it, and a second call before then replaces
     * it.
     */
    private static void moveToConsentPage(Activity callActivity, String consentUrl, String cookie, RpClientAccessToeknCallback callBack) {

        rpConsentCallBack = callBack;

        // RpExternalReceptionActivity 을 실행한다.
        Intent rpExternalReceptionActivity = new Intent(callActivity, RpExternalReceptionActivity.class);
        rpExternalReceptionActivity.putExtra("INTENT_TYPE", "INTENT_REQUEST_WEB_CONSENT");
        rpExternalReceptionActivity.putExtra("INTENT_URL", consentUrl);
        rpExternalReceptionActivity.putExtra("INTENT_COOKIE", cookie);

        callActivity.startActivity(rpExternalReceptionActivity);

    }

    /**
     * get rp client id. <br>
     *
     * @return rp client id
     */
    public static String getRpClientId() {
        return rpClientId;
    }

    /**
     * get login callback. <br>
     *
     * @return rp client callback
     */
    public static RpClientLoginCallbackByProvider getLoginCallbackByConsumer() {
        return rpClientAuthCallback;
    }

    /**
     * Consumer callback 삭제용 매소드.
     */
    public static void removeLoginCallbackByConsumer() {
        rpClientAuthCallback = null;
    }

    /**
     * get consent callback.
     *
     * @return rp callback
     */
    public static RpClientAccessToeknCallback getRpConsentCallBack() {
        return rpConsentCallBack;
    }

    public static void removeRpConsentCallBack() {
        rpConsentCallBack = null;
    }

    /**
     * get RpFido result callback.
     *
     * @return rp fido processing result callback
     */
    public static RpFidoResultCallback getRpFidoResultCallback() {
        return rpFidoResultCallback;
    }

    /**
     * RP Client callback 삭제용 매소드.
     */
    public static void removeRpFidoCallback() {
        rpFidoResultCallback = null;
    }

    /**
     * Stays 0 until initialize sets it to 1. It is placed into every UAFContext built for the
     * server.
     */
    private static int policyId = 0;

    public static void setPolicyId(int id) {
        policyId = id;
    }

    /**
     * getUAFRequest reads a value of this type from its bundle, and the only check done on it is
     * for null.
     */
    public enum FidoType {
        PIN,
        FINGER;
    }


    //FIDO 처리 결과 listener
    private static FidoListener listener;

    /**
     * Saved by getUAFRequest so that onActivityResult can pass the same user to sendUAFResponse
     * when the FIDO client answers.
     */
    private static String FIDOuserName;

    /**
     * Set to true after a local deregistration, or to the return value of sendUAFRequestMessage.
     * onActivityResult rejects every result while it is false.
     */
    private static boolean isExistFidoClient;

    public static void setListener(FidoListener l) {
        listener = l;
    }

    /**
     * The parameter hides the static field of the same name. The result is built from the caller's
     * own package.
     */
    public static String getFacetID(Context baseContext) {

        String packageName = baseContext.getPackageName();

        if (packageName == null) return null;

        try {
            //base64(sha1(cert))
            Signature[] signatures = baseContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
            // Only the first signing certificate is used. Any failure along the way, such as a
            // missing package or a parse error, is caught below and gives null.
            byte[] certBytes = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(certBytes);

            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert.getEncoded());

            // The SHA-1 digest of the DER certificate is 20 bytes, which gives 27 Base64
            // characters without padding or line breaks. The prefix is added in front of them.
            String facetID = "android:apk-key-hash:" + Base64.encodeToString(publicKey, Base64.NO_WRAP | Base64.NO_PADDING);

            return facetID;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds a UAFContext for the operation, posts it to the server, and either deregisters local
     * keys (request code 5) or passes the returned UAF request on through sendUAFRequestMessage.
     * The bundle must not be null, and a listener is expected, because several branches call it
     * without a null check.
     */
    public static void getUAFRequest(final Activity activity, String transactionID, final String userName,
                                     final int requestCode, final String acrValues, final boolean isNeedSync, final Bundle bundle) {
        FidoType fidoType = (FidoType) bundle.getSerializable("fidoType");

        if (fidoType == null) {
            listener.onResult(new FidoProcessResult(-1 , "type is null or 0 (" + fidoType + ")"));
            return;
        }

        // The transaction id is recorded for analytics before the request is sent. It is also set
        // into the UAFContext.
        AnalyticsLogger.setTransactionId(transactionID);

        // Stored for the later sendUAFResponse call that onActivityResult makes.
        FIDOuserName = userName;

        // UAFContext 작성
        UAFContext uafContext = new UAFContext(
                RpClient.FIDOappID,
                userName,
                policyId,
                DeviceInfo.getDeviceInfo(),
                null,
                transactionID
        );

        // 요청 코드에 따른 matchCriteria / aaid 설정 (5 는 등록해지)
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
                boolean isMainDevice = false;

                // When sync is needed, the request carries the keys present on this device as
                // match criteria. Without sync no criteria are added.
                if (isNeedSync) {
                    isMainDevice = false;
                } else {
                    isMainDevice = true;
                }

                //동기화가 필요한 경우 현재 디바이스에 존재하는 authenticator 만 나간다.
                if (!isMainDevice) {
                    uafContext.setMatchCriteria(getDeviceFidoList(activity.getBaseContext()));
                }
                break;

            case 5:

                ArrayList<String> aaids = new ArrayList<>();

                // The ACR values are split on single spaces, and each token is converted to an
                // aaid. Example: "A B" gives two entries. A null or empty string gives an empty
                // list, and two spaces in a row give an empty token.
                if(!TextUtils.isEmpty(acrValues)) {
                    String[] acrValues_ = acrValues.split(" ");

                    if(acrValues_ != null) {
                        for (String acr : acrValues_) {
                            aaids.add(AaidConverter.formatAaid(acr));
                        }
                    }
                }

                uafContext.setAaid(aaids);

                break;

            // Any other request code, including 0 and 1, returns here without a request and
            // without calling the listener.
            default:
                return;
        }

        uafContext.setPackageName(activity.getPackageName());

        String uafContextRequest = gson.toJson(uafContext);

        Logger.warn(TAG, "UAFContext:" + uafContextRequest);


        // If the host does not form a valid URL, nothing is sent and the listener is not called.
        if (URLUtil.isValidUrl(RpUrl.HOST_NAME + "/uaf/v10/fido/getUafRequest")) {
            // The operation name comes from the request code. The context is serialized again,
            // with the same content as the logged string.
            GetUAFRequest getUafRequest = new GetUAFRequest(
                    RequestCode.getOperation(requestCode),
                    null,
                    new Gson().toJson(uafContext)
            );

            ServerConnection.getInstance().post(RpUrl.HOST_NAME + "/uaf/v10/fido/getUafRequest", ServerConnection.getFidoUafHeaders(),
                    new Gson().toJson(getUafRequest), null,
                    new ResultCallback() {
                        @Override
                        public void onResponse(RpNetworkResponse okHttpResponse) {
                            Logger.debug(TAG,"onResponse : " + okHttpResponse);
                            try {


                                Logger.warn(TAG, "onSuccess in: (" + okHttpResponse.code + ")" + okHttpResponse.toString());

                                // A non-200 status, or a body that is not valid JSON, is reported
                                // through onResult with the HTTP code and the raw body.
                                if (okHttpResponse.code == HttpURLConnection.HTTP_OK) {

                                    if (JsonUtil.isValidJson(okHttpResponse.response)) {

                                        //RP Server GetUafRequest
                                        ReturnUAFRequest returnUafRequest = new Gson().fromJson(okHttpResponse.response, ReturnUAFRequest.class);

                                        if (returnUafRequest.getUafRequest() != null) {
                                            Logger.warn("UAFREQ(" + RequestCode.getOperation(requestCode) + ")", returnUafRequest.getUafRequest());
                                        }

                                        ChannelBinding channelBinding = new ChannelBinding();

                                        if (fidoType != null) {
                                            switch (requestCode) {
                                                // For deregistration the server's request is parsed
                                                // as a JSON array. Local keys whose key ID matches
                                                // one of its authenticators are removed from the
                                                // authenticator manager and from the key registry,
                                                // and no FIDO client is involved.
                                                case 5: {
                                                    //서버에서 받은 authenticators 의 keyID 와 일치하는 키를 등록해지 처리
                                                    JSONArray uafDeregRequest = new JSONArray(returnUafRequest.getUafRequest());

                                                    // An empty array skips removal and sends no result,
                                                    // so the listener hears nothing in that case.
                                                    if (uafDeregRequest.length() > 0) {
                                                        JSONArray authenticatorsRequest = uafDeregRequest.getJSONObject(0).getJSONArray("authenticators");


                                                        AsmAuthenticatorManager mAuthenticatorManager = new AsmAuthenticatorManager(activity.getBaseContext());

                                                        for (int k = 0; k < authenticatorsRequest.length(); k++) {
                                                            final String aaid = authenticatorsRequest.getJSONObject(k).getString("aaid");
                                                            final String keyId = authenticatorsRequest.getJSONObject(k).getString("keyID");

                                                            for (FidoKeyInfo keyInformation : mAuthenticatorManager.getKeyInfos()) {

                                                                Logger.debug(TAG,"keyInformation.getKeyID() : " + keyInformation.getKeyId() + " //keyID : " + keyId + " / " + aaid);

                                                                // Matching uses the key ID only. The aaid from the
                                                                // server decides which authenticator and which
                                                                // registry entry are removed.
                                                                if (TextUtils.equals(keyInformation.getKeyId(), keyId)) {
                                                                    mAuthenticatorManager.removeAuthenticator(AaidConverter.parseAaid(aaid));
                                                                    KeyRegistry.removeKey(KeyRegistry.findKey(aaid, keyId));
                                                                }
                                                            }
                                                        }

                                                        // Marks the operation as handled so that a later
                                                        // onActivityResult is not rejected as having no FIDO
                                                        // client.
                                                        isExistFidoClient = true;
                                                        sendFIDOResult(2, "Deregistration complete");
                                                    }
                                                }
                                                break;

                                                default:
                                                    // Records whether the request was handed on, which
                                                    // decides how onActivityResult treats the reply that
                                                    // follows.
                                                    isExistFidoClient = sendUAFRequestMessage(activity, userName, returnUafRequest, channelBinding, requestCode, bundle);

                                                    break;
                                            }
                                        }

                                    } else {
                                        FidoProcessResult fidoProcessResult = new FidoProcessResult(okHttpResponse.code);
                                        fidoProcessResult.errorDescription = okHttpResponse.response;
                                        listener.onResult(fidoProcessResult);
                                    }

                                } else {
                                    FidoProcessResult fidoProcessResult = new FidoProcessResult(okHttpResponse.code);
                                    fidoProcessResult.errorDescription = okHttpResponse.response;
                                    listener.onResult(fidoProcessResult);
                                }

                            } catch (Exception e) {
                                // Gson, JSON-array and lookup errors all end here and are reported
                                // as ERR_UNKNOWN with the exception message.
                                FidoProcessResult fidoProcessResult = new FidoProcessResult(AuthenticatorStatus.ERR_UNKNOWN);
                                fidoProcessResult.errorDescription = e.getMessage();
                                listener.onResult(fidoProcessResult);
                            }
                        }

                        @Override
                        public void onFailure(RpNetworkError error) {
                            Logger.error(TAG, "onError: " + error.toString());
                            // Network failures go to analytics first and then to the listener,
                            // when one is set.
                            AnalyticsLogger.getInstance()
                                    .setErrorCode("" + error.getErrorCode())
                                    .setErrorMessage(error.getErrorBody())
                                    .setApiName("GetUAFRequest")
                                    .send();

                            if (listener != null) {
                                FidoProcessResult fidoProcessResult = new FidoProcessResult(error.getErrorCode());
                                fidoProcessResult.errorDescription = error.getErrorBody() != null ? error.getErrorBody() : "";
                                fidoProcessResult.result = error.toString();
                                listener.onResult(fidoProcessResult);
                            }
                        }
                    });
        }
    }


    //서버에서 받은 UAF request 를 FIDO client 로 전달하는 단계
    private static boolean sendUAFRequestMessage(Activity activity, String userName, ReturnUAFRequest mReturnUafRequest, ChannelBinding mChannelBinding, int requestCode, Bundle bundle) {

        // Hands the server's UAF request to NativeInterface.processUAFOperation and returns
        // whether that call was made. Null inputs are reported to the listener and return false,
        // which also leaves isExistFidoClient false.
        if (mReturnUafRequest == null) {
            Logger.warn(TAG, "mReturnUafRequest is null.");
            if(listener != null) {
                listener.onResult(new FidoProcessResult(-1 , "ReturnUafRequest is null"));
            }
            return false;
        }

        String uafRequest = mReturnUafRequest.getUafRequest();

        if (uafRequest == null) {
            Logger.warn(TAG, "uafRequest is null.");
            String uafRequestIsNull = "UafRequest is null. ";
            uafRequestIsNull += "UafStatusCode: " + mReturnUafRequest.getStatusCode() + "\n";
            // The server's status code is added to the message, both as a number and through
            // UAFStatusCode.valueOf.
            uafRequestIsNull += UAFStatusCode.valueOf(mReturnUafRequest.getStatusCode());
            if(listener != null) {
                listener.onResult(new FidoProcessResult(-1 , uafRequestIsNull));
            }
            return false;
        }

        // The request string is wrapped in a UAFMessage and serialized together with an empty
        // ChannelBinding, which is then passed to the native call.
        UAFMessage uafMessage = new UAFMessage(uafRequest, null);

        String uafMessaageString = gson.toJson(uafMessage);
        String channelBindingString = gson.toJson(mChannelBinding);

        Logger.debug(TAG, "uafMessaageString:" + uafMessaageString);
        Logger.debug(TAG, "channelBindingString:" + channelBindingString);

        boolean isCalled = NativeInterface.processUAFOperation(activity, userName, uafMessaageString, channelBindingString, null, requestCode, true, bundle);

        return isCalled;
    }

    /**
     * Lists one entry per key stored on this device, with its aaid parsed from the stored string
     * and its key ID copied. getUAFRequest sends this list as match criteria when sync is needed.
     */
    private static ArrayList<FidoKeyData> getDeviceFidoList(Context context) {
        ArrayList<FidoKeyData> matchCriteria = new ArrayList<FidoKeyData>();

        com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.AsmAuthenticatorManager mAuthenticatorManager =
                new com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.AsmAuthenticatorManager(context);

        for (FidoKeyInfo keyInformation : mAuthenticatorManager.getKeyInfos()) {

            FidoKeyData authenticator = new FidoKeyData();
            authenticator.setAaid(AaidConverter.parseAaid(keyInformation.getAaid()));
            authenticator.setKeyID(keyInformation.getKeyId());

            matchCriteria.add(authenticator);
        }

        return matchCriteria;
    }


    //FIDO client 의 response msg 를 서버의 sendUAFResponse 로 전송하는 단계
    private static void sendUAFResponse(final Activity activity, String userName, String message, final int requestCode) {

        // The message is the string that the FIDO client returned through onActivityResult.
        UAFMessage uafMessage = gson.fromJson(message, UAFMessage.class);


        // Unlike getUAFRequest, this context carries no transaction id.
        UAFContext uafContext = new UAFContext(
                RpClient.FIDOappID,
                userName,
                policyId,
                DeviceInfo.getDeviceInfo(),
                null,
                null,
                null
        );

        switch (requestCode) {

            case 2:
            case 3:
            case 4:
                break;

            // Code 5 gets a fixed list of two aaids instead of values from the request.
            case 5:
                uafContext.setAaid(new ArrayList<>(Arrays.asList("CD01#07D2", "CD01#07D1")));
                break;

            // Unknown request codes are reported through onFailure with -1, and nothing is posted.
            default:
                if (listener != null) {
                    listener.onFailure(-1 , new FidoProcessResult(-1 , "No init RequestCode"));
                }
                return;
        }

        uafContext.setPackageName(activity.getPackageName());

        String uafContextStr = gson.toJson(uafContext);
        Logger.warn(TAG, "UAFContext:" + uafContextStr);

        Logger.warn("UAF RESP(" + RequestCode.valueOf(requestCode) +")", uafMessage.getUafProtocolMessage());


        // The same host guard as in getUAFRequest: an invalid URL sends nothing and tells no one.
        if (URLUtil.isValidUrl(RpUrl.HOST_NAME + "/uaf/v10/fido/sendUafResponse")) {
            if (uafContextStr == null) {
                AnalyticsLogger.getInstance().setErrorCode("-1").setErrorMessage("UAF Context is null").setApiName("sendUAFResponse").send();
                return;
            }

            SendUAFResponse sendUafRequest =
                    new SendUAFResponse(
                            uafMessage.getUafProtocolMessage(),
                            uafContextStr
                    );

            ServerConnection.getInstance().post(RpUrl.HOST_NAME + "/uaf/v10/fido/sendUafResponse",
                    ServerConnection.getFidoUafHeaders(), new Gson().toJson(sendUafRequest), null,
                    new ResultCallback() {
                @Override
                public void onResponse(RpNetworkResponse okHttpResponse) {
                    Logger.warn(TAG, "OnSuccess in: (" + okHttpResponse.code + ")" + okHttpResponse.toString());

                    ServerUAFRegResponse mReturnUAFReg = null;
                    // 200, 202 and 226 count as success and are parsed. Any other status goes to
                    // onFailure with its code and body.
                    switch (okHttpResponse.code) {
                        case HttpURLConnection.HTTP_OK: // 200
                        case HttpURLConnection.HTTP_ACCEPTED: // 202
                        case 226:

                            mReturnUAFReg = gson.fromJson(okHttpResponse.response, ServerUAFRegResponse.class);

                            if (listener != null) {
                                if (mReturnUAFReg == null) {
                                    listener.onFailure(okHttpResponse.code , new FidoProcessResult(-1 , "sendUAFResponse failed"));
                                    return;

                                } else {
                                    String resultMessage = "";

                                    if (mReturnUAFReg != null) {
                                        resultMessage = "sendUAFResponse succeed\nServerResponse: " + mReturnUAFReg.toString();
                                        resultMessage += "\n" + UAFStatusCode.valueOf(mReturnUAFReg.getStatusCode());
                                        Logger.debug(TAG, "sendUAFResponse Result : " + resultMessage);
                                    }


                                    FidoProcessResult fidoProcessResult;

                                    // Result code 1 means a 202 that carries a further UAF
                                    // request, 4 means 226 (with the response cookies attached),
                                    // and 0 covers everything else. Example: a 202 without a new
                                    // request gives 0.
                                    if (okHttpResponse.code == HttpURLConnection.HTTP_ACCEPTED
                                            && mReturnUAFReg.getNewUAFRequest() != null) {
                                        fidoProcessResult = new FidoProcessResult(1, resultMessage);

                                    } else if (okHttpResponse.code == 226) {
                                        fidoProcessResult = new FidoProcessResult(4, resultMessage);
                                        fidoProcessResult.cookies = okHttpResponse.getCookies();
                                    } else {
                                        fidoProcessResult = new FidoProcessResult(0, resultMessage);
                                    }

                                    // The parsed server response is attached, so listeners can
                                    // read its status and any new request.
                                    fidoProcessResult.serverResponse = mReturnUAFReg;

                                    listener.onResult(fidoProcessResult);

                                }
                            }

                            // The original client message goes back to the FIDO client with the
                            // server's status code. This call comes after the listener has been
                            // told.
                            notifyUAFOperation(activity, uafMessage, mReturnUAFReg.getStatusCode());


                            break;

                        default: {
                            if (listener != null) {

                                FidoProcessResult errorFidoProcessResult = new FidoProcessResult(okHttpResponse.code);
                                errorFidoProcessResult.errorDescription = okHttpResponse.response;
                                errorFidoProcessResult.result = okHttpResponse.response;

                                listener.onFailure(okHttpResponse.code , errorFidoProcessResult);
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(RpNetworkError error) {
                    Logger.error(TAG, "onError: " + error.toString());

                    AnalyticsLogger.getInstance()
                            .setErrorCode("" + error.getErrorCode())
                            .setErrorMessage(error.getErrorBody())
                            .setApiName("sendUAFResponse")
                            .send();

                    if (listener != null) {

                        FidoProcessResult errorFidoProcessResult = new FidoProcessResult(error.getErrorCode());
                        errorFidoProcessResult.errorDescription = error.getErrorBody() != null ? error.getErrorBody() : "sendUAFResponse failed";
                        errorFidoProcessResult.result = error.toString();

                        listener.onFailure(error.getErrorCode() , errorFidoProcessResult);
                    }
                }
            });
        }

    }

    /**
     * Serializes the UAF message and passes it with the status code to
     * NativeInterface.notifyUAFResult, returning that call's result.
     */
    private static boolean notifyUAFOperation(Activity activity, UAFMessage uafMessage, int statusCode) {
        String uafMesssageString = gson.toJson(uafMessage);
        return NativeInterface.notifyUAFResult(activity, uafMesssageString, statusCode);
    }



    /**
     * Handles the reply from the FIDO client. -1 is Activity.RESULT_OK. Returns true when the
     * request code was handled, and false when there is no FIDO client, the reply was empty, or
     * the code is unknown.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String uafMessageString = "";

        // Checked before the result code. While no request was handed to a FIDO client, every
        // reply is answered with -1 "Not Found FIDO Client".
        if (!isExistFidoClient) {
            sendFIDOResult(-1, "Not Found FIDO Client");
            return false;
        }

        if (-1 == resultCode) {
            switch (requestCode) {
                // A successful code 0 is handled without telling the listener.
                case 0:
                    return true;

                case 2:
                case 3:
                case 4:
                    uafMessageString = NativeInterface.getProcessUAFOperation(data);
                    Logger.info(TAG, "uafMessageString: " + uafMessageString);

                    // For codes 2 to 4 a non-empty reply is posted through sendUAFResponse using
                    // the stored user name. An empty reply is reported as an error carrying the OK
                    // status code.
                    if (!TextUtils.isEmpty(uafMessageString)) {
                        sendUAFResponse(activity, FIDOuserName, uafMessageString, requestCode);
                        return true;
                    } else {
                        sendFidoError(AuthenticatorStatus.OK.getCode(), requestCode);
                        return false;
                    }

                // Code 1 returns discovery data, which is passed to the listener as result 3.
                case 1:
                    String sdkName = NativeInterface.getDiscoverResult(data);
                    Logger.info(TAG, "DiscoverData: " + sdkName);
                    sendFIDOResult(3, "DiscoverData: \n" + sdkName);
                    return true;

                case 5:
                    sendFIDOResult(2, "Deregistration complete");
                    return true;

                default:
                    sendFIDOResult(-1, "Unsupported operation");

                    return false;
            }
        } else {
            // ERR_UNKNOWN is the default error. Each known request code reads its own error from
            // the intent, using the UAFIntentType value shown.
            int errorCode = AuthenticatorStatus.ERR_UNKNOWN.getCode();

            switch (requestCode) {
                case 0:
                    errorCode = NativeInterface.getErrorCode(data, UAFIntentType.valueOf(3));
                    Logger.warn(TAG, "onActivityResult resultCode is not RESULT_OK. ErrorCode is: " + errorCode);
                    sendFidoError(errorCode, requestCode);
                    return true;
                case 1:
                    errorCode = NativeInterface.getErrorCode(data, UAFIntentType.valueOf(1));
                    Logger.warn(TAG, "onActivityResult resultCode is not RESULT_OK. ErrorCode is: " + errorCode);
                    sendFidoError(errorCode, requestCode);
                    return true;

                case 2:
                case 3:
                case 4:
                    errorCode = NativeInterface.getErrorCode(data, UAFIntentType.valueOf(5));
                    Logger.warn(TAG, "onActivityResult resultCode is not RESULT_OK. ErrorCode is: " + errorCode);
                    sendFidoError(errorCode, requestCode);
                    return true;

                // For code 5, a failed reply still reports result 2 "Deregistration complete".
                case 5:
                    errorCode = NativeInterface.getErrorCode(data, UAFIntentType.valueOf(5));
                    Logger.warn(TAG, "onActivityResult resultCode is not RESULT_OK. ErrorCode is: " + errorCode);
                    sendFIDOResult(2, "Deregistration complete");
                    return true;
            }
            // Unknown request codes on the failure path return false and do not call the listener.
            return false;
        }
    }

    /**
     * The message is looked up from the error code, and the request code is added so listeners can
     * tell which operation failed.
     */
    private static void sendFidoError(int errorCode, int requestCode) {
        if(listener != null) {
            String errorMessage = AuthenticatorStatus.getMessage(errorCode);
            listener.onResult(new FidoProcessResult(errorCode,errorMessage,requestCode));
        }
    }

    /**
     * The int becomes the first argument of FidoProcessResult. Callers pass -1 for errors, 2 for
     * deregistration and 3 for discovery data.
     */
    private static void sendFIDOResult(int requestCode, String result) {
        if(listener != null) {
            listener.onResult(new FidoProcessResult(requestCode,result));
        }
    }

    //============================================Interface==============================================================
    public interface FidoListener {
        /**
         * Receives the results of getUAFRequest, of onActivityResult, and of successful
         * sendUAFResponse calls, success or error alike.
         */
        void onResult(FidoProcessResult fidoProcessResult);

        /**
         * Called only from sendUAFResponse: for unknown request codes, an empty server reply,
         * unexpected HTTP statuses and network errors.
         */
        void onFailure(int errorCode, FidoProcessResult fidoProcessResult);
    }

}
