/*
 * start runs a background thread that asks each SSO package the DBHandler lists, other than this
 * app, through ask. For each one, ask binds the package's service, sends it an encrypted
 * SSOThirdPartyRequest and collects the decrypted answers. Once every package has been asked, the
 * main thread stores the collected records and runs loginWithTokens with the stored token list,
 * finishing the session unless it succeeds. verify only checks that the caller, client id and
 * nonce are non-empty and that the server URL equals the host URL.
 */
package tid.sktelecom.ssolib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.service.ServiceCommandTask;
import tid.weldano.ssolib.model.SSOThirdPartyRequest;

/**
 * A third-party app's login: it asks the SSO apps on the device for their logins, with a request
 * sealed by the key that the device keeps for it, takes the device id and the tokens they give, and
 * logs in with those. verify is the SSO app's side: a request of the same SSO server, from a client,
 * with a nonce.
 */
public class RequestVerifier {

    private final Context context;
    private final HashMap<String, String> param;
    private final SSOInterface.ResultCallback callback;

    public RequestVerifier(Context context, HashMap<String, String> param, SSOInterface.ResultCallback callback) {
        this.context = context;
        this.param = param;
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Shared by every ask, so each app's records are appended in the order the apps
                // are asked.
                final List<String> records = new ArrayList<>();
                for (String packageName : SSOInterface.getDBHandler(context).getPackageNames()) {
                    if (!packageName.equals(context.getPackageName())) ask(packageName, records);
                }
                // ask blocks on a latch, and bind callbacks arrive on the main thread, so the
                // asking stays on this thread and only the storing and login are posted.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SSOInterface.getDBHandler(context).putTokenInfos(records.toArray(new String[0]));
                        SSOInterface.lastResult = new SSOInterface().loginWithTokens(context, param,
                                SSOInterface.getDBHandler(context).getTokenList(), callback);
                        // The callback hears nothing more from here unless the login succeeded, in
                        // which case loginWithTokens reports through it.
                        if (SSOInterface.lastResult != SSOResult.COMMON_SUCCESS) SSOInterface.finishSession(callback);
                    }
                });
            }
        }).start();
    }

    /**
     * One SSO app's answer: the device id first (taken as this device's), then its token records.
     */
    private void ask(String packageName, List<String> records) {
        // Released by onServiceConnected; ask waits at most timeoutMs for it.
        final CountDownLatch connected = new CountDownLatch(1);
        // A one-element array lets the anonymous connection hand the binder back to ask.
        final IBinder[] binder = new IBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound = false;
        try {
            Intent intent = new Intent(ServiceCommandTask.ACTION).setPackage(packageName);
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // A failed bind leaves bound false, so finally skips the unbind.
            if (!bound) return;
            // On timeout nothing is sent or recorded, and the service is still unbound in finally.
            if (connected.await(DefaultConstants.timeoutMs, TimeUnit.MILLISECONDS)) {
                AesEncryptor key = new AesEncryptor(context, context.getApplicationInfo().uid);
                SSOThirdPartyRequest request = new SSOThirdPartyRequest();
                request.setClientId(param.get("client_id"));
                // With no nonce in param, the nanoTime at the moment of asking is used instead.
                request.setNonce(param.get("nonce") != null ? param.get("nonce") : String.valueOf(System.nanoTime()));
                request.setServerUrl(DefaultConstants.getHostUrl());
                request.setTimestamp(String.valueOf(System.currentTimeMillis()));
                String[] answer = ISsoService.Stub.asInterface(binder[0])
                        .ssoGetTokenInfoAllFor3rdPartyApp(DefaultConstants.version, key.encrypt(JsonParser.toJson(request)));
                // Entry 0 is the device id and the rest are records, so an answer of 3 gives one
                // device id and 2 records; null entries and a null answer add nothing.
                for (int i = 0; answer != null && i < answer.length; i++) {
                    if (answer[i] == null) continue;
                    // Each answering app overwrites the device id, so the last one asked keeps it.
                    if (i == 0) CommonUtils.setDeviceId(context, key.decrypt(answer[i]));
                    else records.add(key.decrypt(answer[i]));
                }
            }
        } catch (Exception e) {
            // A failure with one package is only logged, and start goes on to the next package.
            Logger.error(packageName + ": " + e);
        } finally {
            if (bound) context.unbindService(connection);
        }
    }

    public static boolean verify(Context context, String callerPackage, SSOThirdPartyRequest request) {
        // Any empty field, or a server URL other than the host URL, gives false.
        return !TextUtils.isEmpty(callerPackage) && !TextUtils.isEmpty(request.getClientId())
                && !TextUtils.isEmpty(request.getNonce()) && DefaultConstants.getHostUrl().equals(request.getServerUrl());
    }
}
