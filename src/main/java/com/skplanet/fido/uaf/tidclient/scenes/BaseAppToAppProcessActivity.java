/*
 * Routes app-to-app login and FIDO traffic through an activity, choosing a path from the
 * INTENT_TYPE extra of each intent it receives. One path delivers authorize results to the login
 * callback held in RpClient. Another runs FIDO requests through RpClient and a listener, then
 * sends each outcome back as a VIEW intent to the caller's RpExternalReceptionActivity. That
 * delivery arrives through handleIntent as INTENT_FIDO_RESULT or INTENT_FIDO_RESULT_FAIL and is
 * handed to RpClient's FIDO callback. Web consent pages open in RpCustomWebActivity for a result,
 * and onActivityResult turns their replies into consent or FIDO callbacks.
 */
package com.skplanet.fido.uaf.tidclient.scenes;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.skplanet.fido.uaf.tidclient.RpClient;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.AsmAuthenticatorManager;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.data.AuthorizeResult;
import com.skplanet.fido.uaf.tidclient.data.FidoAuthorizeData;
import com.skplanet.fido.uaf.tidclient.data.FidoProcessResult;
import com.skplanet.fido.uaf.tidclient.data.FidoResult;
import com.skplanet.fido.uaf.tidclient.data.OIDCError;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.DeviceInfo;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol.FidoChallengeData;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol.ServerUAFRegResponse;
import com.skplanet.fido.uaf.tidclient.util.AdIdHelper;
import com.skplanet.fido.uaf.tidclient.util.AnalyticsLogger;
import com.skplanet.fido.uaf.tidclient.util.BaseActivity;
import com.skplanet.fido.uaf.tidclient.util.DeviceIdHelper;
import com.skplanet.fido.uaf.tidclient.util.JsonUtil;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import tid.weldano.ssolib.R;

public class BaseAppToAppProcessActivity extends BaseActivity {
    private static final String TAG = BaseAppToAppProcessActivity.class.getSimpleName();

    /**
     * Request codes that onActivityResult uses to tell plain consent pages apart from consent
     * pages opened during a FIDO flow; any other code is handed to RpClient.
     */
    private static final int REQUEST_WEB_CONSENT = 1900;
    private static final int REQUEST_WEB_CONSENT_BY_FIDO = 1901;
    private int fromRpClient = 0;

    /**
     * Package of the calling app, taken from "backPackageName" on every handled intent.
     * getCallbackIntent targets it, and the FIDO consent result compares it with this app's
     * package to choose in-process delivery over an intent.
     */
    private String callPackageName;
    /**
     * Space-separated values from INTENT_FIDO_ACR_VALUES are appended here, so "a b" adds two
     * entries; nothing in this class clears the list.
     */
    private ArrayList<String> acrList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21, so older devices
        // keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorTransparent));
        }

        Intent intent = getIntent();
        // The launching intent and any intent later delivered through onNewIntent go through the
        // same dispatch.
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "onNewIntent : " + intent);
        handleIntent(intent);
    }

    /**
     * Overwrites fromRpClient and callPackageName on every call, so a new intent redirects where
     * later callback intents go. A null intent or an unknown or missing INTENT_TYPE finishes the
     * activity straight away.
     */
    private void handleIntent(final Intent intent) {
        Logger.logIntent(TAG, intent);
        if (intent != null) {
            String inputIntentType = intent.getStringExtra("INTENT_TYPE");
            fromRpClient = intent.getIntExtra("INTENT_SEND_FROM_RP", 0);
            callPackageName = intent.getStringExtra("backPackageName");

            if (TextUtils.equals(inputIntentType, "INTENT_RESULT_TYPE_AUTHORIZE")) {
                sendAuthorizeResult(intent);
            } else if (TextUtils.equals(inputIntentType, "INTENT_REQUEST_FIDO")) {

                // FIDO processing needs a device id in DeviceInfo. When it is empty, the ad id is
                // fetched asynchronously and the request only starts in the callback, after
                // DeviceInfo has been built with that id.
                if (TextUtils.isEmpty(DeviceInfo.getDeviceInfo().getDeviceID())) {
                    AdIdHelper.requestAdId(getBaseContext(), new AdIdHelper.AdIdCallback() {
                        @Override
                        public void onDeviceId(String deviceId) {
                            DeviceInfo.getDeviceInfo(BaseAppToAppProcessActivity.this.getBaseContext(), deviceId);
                            processRequestFido(intent);
                        }
                    });
                } else {
                    processRequestFido(intent);
                }
            } else if (TextUtils.equals(inputIntentType, "INTENT_REQUEST_WEB_CONSENT")) {
                moveToWebConsent(intent);
            } else if (TextUtils.equals(inputIntentType, "INTENT_FIDO_RESULT") ||
                    TextUtils.equals("INTENT_FIDO_RESULT_FAIL", inputIntentType)) {
                // Both the success and the fail type carry their payload in the INTENT_FIDO_RESULT
                // extra; the type decides how the payload is parsed.
                processFidoResult(inputIntentType, intent.getStringExtra("INTENT_FIDO_RESULT"));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Delivers at most once: the callback is removed after use, so a repeated result intent finds
     * no callback and only finishes. The activity finishes whether or not a callback was
     * registered.
     */
    private void processFidoResult(String type, String result) {
        if (RpClient.getRpFidoResultCallback() != null) {
            if (TextUtils.equals(type, "INTENT_FIDO_RESULT")) {
                Logger.info(TAG, "FIDO Result : " + result);
                // Gson returns null for a null or empty string, in which case the callback gets a
                // FidoResult with no fields set.
                ServerUAFRegResponse serverUAFRegResponse = new Gson().fromJson(result, ServerUAFRegResponse.class);
                FidoResult fidoResult = new FidoResult();
                if (serverUAFRegResponse != null) {
                    fidoResult.setLocation(serverUAFRegResponse.getLocation());
                    fidoResult.setStatusCode(serverUAFRegResponse.getStatusCode());
                    fidoResult.setTransactionId(serverUAFRegResponse.getTransactionId());
                }
                RpClient.getRpFidoResultCallback().onResponse(fidoResult);
            } else {
                Logger.info(TAG, "FIDO Fail Result : " + result);
                FidoProcessResult failResult;
                // A failure text that is not JSON is wrapped with code -1, and an empty text is
                // replaced by the unknown-error message, so OIDCError always gets a code and a
                // message.
                if (JsonUtil.isJson(result)) {
                    failResult = new Gson().fromJson(result, FidoProcessResult.class);
                } else {
                    failResult = new FidoProcessResult(-1, TextUtils.isEmpty(result) ? AuthenticatorStatus.getMessage(AuthenticatorStatus.ERR_UNKNOWN.getCode()) : result);
                }
                // The raw result string is kept as the response message alongside the parsed code
                // and text.
                RpClient.getRpFidoResultCallback().onFailure(new OIDCError(failResult.code, failResult.result).setResponseMessage(result));
            }
            RpClient.removeRpFidoCallback();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Plain consent: a reply with no data intent (for example an activity that finished
        // without setResult) is reported as a failure carrying only the result code.
        if (requestCode == REQUEST_WEB_CONSENT) {
            if (data == null) {
                if (RpClient.getRpConsentCallBack() != null) {
                    RpClient.getRpConsentCallBack().onFailure(new OIDCError(resultCode, ""));
                }
                RpClient.removeRpConsentCallBack();
                finish();
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                if (RpClient.getRpConsentCallBack() != null) {
                    // INTENT_WEB_CALLBACK_TYPE picks the reply shape: "code" gives an
                    // authorization code, "accessToken" gives a token with its client id, and
                    // anything else becomes a failure that includes the whole data intent.
                    String functionType = data.getStringExtra("INTENT_WEB_CALLBACK_TYPE");
                    if (TextUtils.equals(functionType, "code")) {
                        String code = data.getStringExtra("INTENT_WEB_CALLBACK_CODE");
                        RpClient.getRpConsentCallBack().onResponseCode(code);
                    } else if (TextUtils.equals(functionType, "accessToken")) {
                        String accessToken = data.getStringExtra("INTENT_WEB_CALLBACK_ACCESS_TOKEN");
                        String clientId = data.getStringExtra("INTENT_WEB_CALLBACK_CLIENT_ID");
                        RpClient.getRpConsentCallBack().onResponseToken(accessToken, clientId);
                    } else {
                        RpClient.getRpConsentCallBack().onFailure(new OIDCError(resultCode, "function Type : " + functionType + ", Data : " + data));
                    }
                    RpClient.removeRpConsentCallBack();
                }
            } else {
                if (RpClient.getRpConsentCallBack() != null) {
                    String message = data != null ? data.getStringExtra("message") : "";
                    RpClient.getRpConsentCallBack().onFailure(new OIDCError(resultCode, message));
                    RpClient.removeRpConsentCallBack();
                }
            }
            finish();

        } else if (requestCode == REQUEST_WEB_CONSENT_BY_FIDO) {
            if (data == null) {
                if (RpClient.getRpFidoResultCallback() != null) {
                    RpClient.getRpFidoResultCallback().onFailure(new OIDCError(resultCode, "result code is fail"));
                }
                RpClient.removeRpFidoCallback();
                finish();
                return;
            }
            String fidoResult = data.getStringExtra("INTENT_FIDO_RESULT");
            String webCallbackCode = data.getStringExtra("INTENT_WEB_CALLBACK_CODE");
            FidoProcessResult fidoProcessResult = new Gson().fromJson(fidoResult, FidoProcessResult.class);
            Uri uri = Uri.parse(webCallbackCode);
            fidoProcessResult.serverResponse.setLocation(uri.getQueryParameter("callback"));
            if (resultCode == Activity.RESULT_OK) {
                // The result goes in-process only when the caller is this same app and a FIDO
                // callback is registered. Otherwise the server response is forwarded as JSON to
                // the caller's reception activity, where handleIntent hands it to
                // processFidoResult.
                if (RpClient.getRpFidoResultCallback() != null && TextUtils.equals(getPackageName(), callPackageName)) {
                    FidoResult processResult = new FidoResult();
                    processResult.setLocation(fidoProcessResult.serverResponse.getLocation());
                    processResult.setStatusCode(fidoProcessResult.serverResponse.getStatusCode());
                    processResult.setTransactionId(fidoProcessResult.serverResponse.getTransactionId());
                    RpClient.getRpFidoResultCallback().onResponse(processResult);
                    RpClient.removeRpFidoCallback();
                    finish();
                } else {
                    Intent resultIntent = getCallbackIntent("INTENT_FIDO_RESULT");
                    resultIntent.putExtra("INTENT_FIDO_RESULT", new Gson().toJson(fidoProcessResult.serverResponse));
                    startActivity(resultIntent);
                    finish();
                }
            } else {
                if (RpClient.getRpFidoResultCallback() != null) {
                    RpClient.getRpFidoResultCallback().onFailure(new OIDCError(resultCode, "result code is fail").setResponseMessage(fidoResult));
                }
                finish();
            }
        } else {
            // Other request codes belong to RpClient; when it reports the result as not handled,
            // nothing else will use this activity, so it finishes.
            if (!RpClient.onActivityResult(BaseAppToAppProcessActivity.this, requestCode, resultCode, data)) {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds an AuthorizeResult from INTENT_AUTHORIZE_PROCESS_TYPE. A missing extra reads as -1
     * and lands in the default failure branch.
     */
    private void sendAuthorizeResult(Intent data) {

        AuthorizeResult authorizeResult;
        switch (data.getIntExtra("INTENT_AUTHORIZE_PROCESS_TYPE", -1)) {
            // callback code
            case 81:
                authorizeResult = new AuthorizeResult(AuthenticatorStatus.OK);
                authorizeResult.setCallBackCode(data.getStringExtra("INTENT_WEB_CALLBACK_CODE"));
                break;
            // access token and client id
            case 82:
                authorizeResult = new AuthorizeResult(AuthenticatorStatus.OK);
                authorizeResult.setAccessToken(data.getStringExtra("INTENT_WEB_CALLBACK_ACCESS_TOKEN"));
                authorizeResult.setClientId(data.getStringExtra("INTENT_WEB_CALLBACK_CLIENT_ID"));
                break;
            // callback code taken from the intent's data uri
            case 83:
                if (data.getData() == null) {
                    authorizeResult = new AuthorizeResult(AuthenticatorStatus.AUTHORIZE_FAIL, "Intent get Data is null");
                    break;
                }
                try {
                    // Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs
                    // such as "mailto:x", which the catch below turns into a failure result.
                    String code = data.getData().getQueryParameter("callback");
                    if (!TextUtils.isEmpty(code)) {
                        authorizeResult = new AuthorizeResult(AuthenticatorStatus.OK);
                        authorizeResult.setCallBackCode(code);
                    } else {
                        authorizeResult = new AuthorizeResult(AuthenticatorStatus.AUTHORIZE_FAIL, data.getData().toString());
                    }
                } catch (UnsupportedOperationException e) {
                    authorizeResult = new AuthorizeResult(AuthenticatorStatus.AUTHORIZE_FAIL, "UnsupportedOperationException : " + e.getMessage());
                }
                break;
            // error message carrying a detail code
            case 84:
                String message = data.getStringExtra("message");
                // The detail code comes from the "code" field of the JSON message;
                // {"code":401,...} gives detail "401".
                int temp = JsonUtil.getIntValue(message, "code");
                authorizeResult = new AuthorizeResult(AuthenticatorStatus.AUTHORIZE_FAIL, message);
                authorizeResult.setDetailCode(String.valueOf(temp));
                break;
            default:
                authorizeResult = new AuthorizeResult(AuthenticatorStatus.AUTHORIZE_FAIL, "no init Intent Type");
                break;
        }
        sendRpClientAuthorize(authorizeResult);
    }

    /**
     * Configures RpClient from the intent extras, registers a listener for every FIDO outcome,
     * then starts the first request. The activity stays open until the listener reaches a path
     * that calls finish.
     */
    private void processRequestFido(Intent intent) {
        if (!RpClient.initialize) {
            RpClient.initialize(getBaseContext(), "ONLY_FIDO_PROCESS_KEY");
        }
        RpClient.setLogEnable(intent.getBooleanExtra("INTENT_FIDO_LOG", false));
        RpClient.setLanguage(intent.getBooleanExtra("INTENT_FIDO_LOCALE", true));
        // The INTENT_FIDO_LOCALE and isAutoNextStepBy* extras default to true and the other
        // boolean flags to false when absent.
        DeviceIdHelper.getInstance(getBaseContext()).setFidoDuplication(intent.getBooleanExtra("INTENT_ENABLE_FIDO_DUPLICATION", false));

        String host = intent.getStringExtra("host");
        if (!TextUtils.isEmpty(host)) {
            RpClient.setHost(host);
        }
        RpClient.setLogEnable(intent.getBooleanExtra("INTENT_FIDO_LOG", false));
        RpClient.setFidoOption(intent.getBooleanExtra("isAutoNextStepByCancel", true),
                intent.getBooleanExtra("isAutoNextStepByError", false));

        // The challenge parsed here supplies the operation, transaction id, user name and
        // authenticator types. Later fallback requests read the same object from the listener.
        final FidoAuthorizeData authorizeData = new FidoAuthorizeData(intent.getStringExtra("INTENT_FIDO_CHALLENGE"));
        final boolean isSync = intent.getBooleanExtra("INTENT_FIDO_SYNC_STATE", true);
        String acrValue = intent.getStringExtra("INTENT_FIDO_ACR_VALUES");
        if (!TextUtils.isEmpty(acrValue)) {
            acrList.addAll(Arrays.asList(acrValue.split(" ")));
        }

        // FIDO 요청
        Logger.debug(TAG, "isSyncServerWithApp : " + isSync);
        RpClient.setListener(new RpClient.FidoListener() {
            @Override
            public void onResult(final FidoProcessResult result) {
                Logger.info(TAG, "Fido Result " + result);
                // Code 2: the whole FidoProcessResult is forwarded as JSON to the caller, then the
                // activity finishes.
                if (result.code == 2) {
                    Intent resultIntent = getCallbackIntent("INTENT_FIDO_RESULT");
                    resultIntent.putExtra("INTENT_FIDO_RESULT", new Gson().toJson(result));
                    startActivity(resultIntent);
                } else if (result.code == 0) {

                    if (result.serverResponse == null) {
                        Logger.error(TAG, "1 result.serverResponse is null / FIDO Error : " + result);
                        Intent resultIntent = getCallbackIntent("INTENT_FIDO_RESULT_FAIL");
                        startActivity(resultIntent);
                        return;
                    }

                    Intent resultIntent = getCallbackIntent("INTENT_FIDO_RESULT");
                    String location = result.serverResponse.getLocation();
                    if (!URLUtil.isNetworkUrl(location)) {
                        Uri uri = Uri.parse(location);
                        result.serverResponse.setLocation(uri.getQueryParameter("callback"));
                    }
                    resultIntent.putExtra("INTENT_FIDO_RESULT", new Gson().toJson(result.serverResponse));
                    startActivity(resultIntent);
                } else if (result.code == 1 && result.serverResponse != null && result.serverResponse.getNewUAFRequest() != null) {
                    FidoChallengeData newFido = result.serverResponse.getNewUAFRequest();
                    requestFido(newFido.getOp(), newFido.getAmr(), newFido.getTransaction_id(), newFido.getAuthenticators().get(0).getUsername(), null, null);
                    return;
                } else if (result.code == 4) {

                    if (result.serverResponse == null) {
                        Logger.error(TAG, "3 result.serverResponse is null / FIDO Error : " + result);
                        Intent resultIntent = getCallbackIntent("INTENT_FIDO_RESULT_FAIL");
                        startActivity(resultIntent);
                        return;
                    }

                    Intent webIntent = new Intent(BaseAppToAppProcessActivity.this, RpCustomWebActivity.class);
                    webIntent.putExtra("INTENT_URL", result.serverResponse.getLocation());
                    webIntent.putExtra("INTENT_FIDO_RESULT", new Gson().toJson(result));
                    webIntent.putExtra("INTENT_COOKIE", result.cookies);
                    startActivityForResult(webIntent, REQUEST_WEB_CONSENT_BY_FIDO);
                    return;
                } else {
                    Logger.error(TAG, "FIDO Error : " + result);
                    // True means a fallback request was started, so the activity must stay open.
                    // On false the failure has already been sent, and control falls through to
                    // flush and finish.
                    if (processFIDOCancelEvent(result, authorizeData))
                        return;
                }
                AnalyticsLogger.flush();
                finish();
            }

            @Override
            public void onFailure(int result, FidoProcessResult fidoProcessResult) {
                AnalyticsLogger.flush();
                if (processFIDOCancelEvent(fidoProcessResult, authorizeData)) {
                    return;
                } else {
                    finish();
                }
            }
        });


        // auth, dereg 뎁스 확인 하여 String인 tran arms 전송
        if (authorizeData.getAuthenticators().size() > 0) {
            // An empty type from popArm, or an empty authenticator list, is reported to the caller
            // as INTENT_FIDO_RESULT_FAIL with a plain-text message instead of JSON.
            String fidoType = authorizeData.popArm();
            if (TextUtils.isEmpty(fidoType)) {
                Intent error = getCallbackIntent("INTENT_FIDO_RESULT_FAIL");
                error.putExtra("INTENT_FIDO_RESULT", "AMR type is Null");
                startActivity(error);
                finish();
                return;
            }

            String nextType = authorizeData.getNextArm(0);
            // Only this first request passes isSync; chained and fallback requests use the
            // six-argument overload, which always passes false.
            requestFido(authorizeData.getOp(), fidoType, authorizeData.getTransactionId(), authorizeData.getUserName(), acrValue, nextType, isSync);
        } else {
            Intent error = getCallbackIntent("INTENT_FIDO_RESULT_FAIL");
            error.putExtra("INTENT_FIDO_RESULT", "Fido Authenticator is Zero");
            startActivity(error);
            finish();
        }
    }

    /**
     * Opens the given URL with its cookie in RpCustomWebActivity. Its result is handled under
     * REQUEST_WEB_CONSENT.
     */
    private void moveToWebConsent(Intent intent) {
        String url = intent.getStringExtra("INTENT_URL");
        Intent webIntent = new Intent(BaseAppToAppProcessActivity.this, RpCustomWebActivity.class);
        webIntent.putExtra("INTENT_URL", url);
        String cookie = intent.getStringExtra("INTENT_COOKIE");
        webIntent.putExtra("INTENT_COOKIE", cookie);
        startActivityForResult(webIntent, REQUEST_WEB_CONSENT);
    }

    /**
     * Code 0 goes to onResponse and any other code to onFailure. The login callback is cleared and
     * the activity finishes even when no callback was registered.
     */
    private void sendRpClientAuthorize(AuthorizeResult authorizeResult) {
        Logger.info(TAG, "getLoginCallbackByConsumer is Null ? " + (RpClient.getLoginCallbackByConsumer() == null));
        if (RpClient.getLoginCallbackByConsumer() != null) {
            if (authorizeResult.getCode() == 0) {
                RpClient.getLoginCallbackByConsumer().onResponse(authorizeResult);
            } else {
                RpClient.getLoginCallbackByConsumer().onFailure(authorizeResult);
            }
        }
        RpClient.removeLoginCallbackByConsumer();
        finish();
    }

    /**
     * Takes the next type before the ACR values, the reverse of the seven-argument overload, and
     * always turns sync off.
     */
    private void requestFido(String op, String armType, final String transactionId, final String userName, final String nextArm, final String acr_values) {
        requestFido(op, armType, transactionId, userName, acr_values, nextArm, false);
    }

    /**
     * Maps amr and op to a FidoType and UAF type: "pin" in any case gives PIN and everything else
     * FINGER. Op "auth" with amr "Fpt" gives uafType 3 with FINGER, while "dereg" always uses PIN
     * with uafType 5.
     */
    private void requestFido(String op, String amrType, final String transactionId, final String userName, final String acrValues, String nextFIDOType, boolean isNeedSync) {
        RpClient.FidoType fidoType = RpClient.FidoType.FINGER;
        if (TextUtils.equals(amrType.toLowerCase(), "pin")) {
            fidoType = RpClient.FidoType.PIN;
        }
        // operation: 2 = reg (also the fallback), 3 = auth, 5 = dereg
        int uafType;
        if (TextUtils.equals(op.toLowerCase(), "reg")) {
            uafType = 2;
        } else if (TextUtils.equals(op.toLowerCase(), "auth")) {
            uafType = 3;
        } else if (TextUtils.equals(op.toLowerCase(), "Dereg".toLowerCase())) {
            uafType = 5;
            fidoType = RpClient.FidoType.PIN;
        } else {
            // Unrecognised operations fall back to registration.
            uafType = 2;
        }
        // nextFidoType may be null when the next type is empty or matches no FidoType name.
        Bundle extras = new Bundle();
        extras.putSerializable("fidoType", fidoType);
        extras.putSerializable("nextFidoType", getFIDOType(nextFIDOType));

        RpClient.getUAFRequest(this, transactionId, userName, uafType, acrValues, isNeedSync, extras);
    }

    /**
     * With a known caller package the intent is explicit, aimed at that package's
     * RpExternalReceptionActivity. Without one it stays an implicit ACTION_VIEW intent with no
     * data for the system to resolve.
     */
    private Intent getCallbackIntent(String type) {
        Intent backIntent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(callPackageName)) {
            backIntent.setComponent(new ComponentName(callPackageName,
                    "com.skplanet.fido.uaf.tidclient.scenes.RpExternalReceptionActivity"));
        }
        backIntent.putExtra("INTENT_TYPE", type);
        return backIntent;
    }

    /**
     * Decides whether a failed FIDO step can continue with another authenticator. Returns true
     * only when a new request was started; every false path has already sent
     * INTENT_FIDO_RESULT_FAIL to the caller.
     */
    private boolean processFIDOCancelEvent(FidoProcessResult result, FidoAuthorizeData fidoAuthorizeData) {
        boolean nextEnable = false;
        // A permanently lost key follows the auto-next-on-error option; any other failure follows
        // the auto-next-on-cancel option.
        if (result.code == AuthenticatorStatus.KEY_DISAPPEARD_PERMANENTLY.getCode()) {
            nextEnable = RpClient.isAutoNextStepByError();
        } else {
            nextEnable = RpClient.isAutoNextStepByCancel();
        }
        // Fallback needs a result that is not a user-forced cancel, a request code of 3 (the value
        // requestFido uses for auth), and the matching option turned on.
        if (result.code != AuthenticatorStatus.USER_FORCE_CANCEL.getCode() && result.requestCode == 3
                && nextEnable) {
            boolean isNextPossible = false;
            AsmAuthenticatorManager authenticatorHelper = new AsmAuthenticatorManager(BaseAppToAppProcessActivity.this.getBaseContext());
            String nowType = fidoAuthorizeData.popArm();
            // Looks up a registered authenticator for the type popped here, index 1 for "pin" and
            // 0 for "fpt". Any other type ends the fallback with the original failure.
            if (TextUtils.equals(nowType.toLowerCase(), "pin")) {
                isNextPossible = authenticatorHelper.getAuthenticator(1) != null;
            } else if (TextUtils.equals(nowType.toLowerCase(), "fpt")) {
                isNextPossible = authenticatorHelper.getAuthenticator(0) != null;
            } else {
                sendFailFIDOResult(result);
                return false;
            }

            if (!isNextPossible) {
                FidoProcessResult error = new FidoProcessResult(AuthenticatorStatus.NOT_FOUND_AUTHENTICATOR);
                error.errorDescription = "Fido Next Possible Authenticator is Zero";
                // The original failure is kept as JSON in the result field so the caller can still
                // see why the first attempt failed.
                error.result = new Gson().toJson(result);
                sendFailFIDOResult(error);
                return false;
            }

            // Retries with the popped type and the next listed one, passing null ACR values and no
            // sync.
            if (fidoAuthorizeData.getAuthenticators().size() > 0) {
                requestFido(fidoAuthorizeData.getOp(), nowType, fidoAuthorizeData.getTransactionId(), fidoAuthorizeData.getUserName(), fidoAuthorizeData.getNextArm(0), null);
                return true;
            }
        }
        sendFailFIDOResult(result);
        return false;
    }

    private void sendFailFIDOResult(FidoProcessResult error) {
        Intent errorIntent = getCallbackIntent("INTENT_FIDO_RESULT_FAIL");
        errorIntent.putExtra("INTENT_FIDO_RESULT", new Gson().toJson(error));
        startActivity(errorIntent);
    }

    /**
     * Matches the string against FidoType names ignoring case, so "pin" returns PIN. Empty input
     * or no match returns null.
     */
    private RpClient.FidoType getFIDOType(String fidoString) {
        if (TextUtils.isEmpty(fidoString)) {
            return null;
        }

        for (int i = 0; i < RpClient.FidoType.values().length; i++) {
            if (TextUtils.equals(fidoString.toLowerCase(), RpClient.FidoType.values()[i].name().toLowerCase())) {
                return RpClient.FidoType.values()[i];
            }
        }

        return null;
    }
}
