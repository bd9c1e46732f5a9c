/*
 * request keeps the wrapper, points the SyncHttpClient at the path and runs its blocking execute
 * on a shared thread pool; the result code picks which wrapper method is called, and the wrapper
 * moves it to the main thread. cancel marks the wrapper done and disconnects the running
 * connection, so a late answer is dropped. Each request overwrites the path on the one
 * SyncHttpClient.
 */
package tid.sktelecom.ssolib.http;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tid.sktelecom.ssolib.SSOResult;
import tid.sktelecom.ssolib.common.LoadingDialog;
import tid.sktelecom.ssolib.model.HttpSyncResponse;

/**
 * SyncHttpClient's request off the main thread, its answer handed to the callback: "OK" with the
 * body, or the error. A loading popup shows over the calling activity while it runs, if asked.
 */
public class HttpClient {

    public enum SendType {
        SEND_TYPE_JSON
    }

    /**
     * Static, so all instances share it; a cached pool reuses idle threads and adds one when all
     * are busy.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Context context;
    private final SyncHttpClient client;
    private boolean showLoadingPopup;
    private HttpCallbackWrapper callback;

    public HttpClient(Context context) {
        this.context = context;
        this.client = new SyncHttpClient(context);
    }

    public void setBody(String body) {
        client.setBody(body);
    }

    public void setShowLoadingPopup(boolean show) {
        showLoadingPopup = show;
    }

    public void request(String path, SendType type, final HttpCallbackWrapper callback) {
        this.callback = callback;
        client.setPath(path);
        // The popup needs an Activity context; with any other context it is skipped even when
        // asked for.
        final LoadingDialog loading = showLoadingPopup && context instanceof Activity ? new LoadingDialog(context) : null;
        if (loading != null) loading.showLoading();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpSyncResponse response = client.execute();
                // This runnable runs on a pool thread, so hiding is posted to the UI thread, ahead
                // of the answer the wrapper posts afterwards.
                if (loading != null) ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.hideLoading();
                    }
                });
                // Any other code, including FAIL from a non-200 status, becomes a network error.
                if ("OK".equals(response.getResultCode())) {
                    callback.onResult("OK", response.getResult());
                } else if ("SSL_VERIFY_FAIL".equals(response.getResultCode())) {
                    callback.onError(SSOResult.COMMON_ERROR_SSL_VERIFY_ERROR);
                } else {
                    callback.onError(SSOResult.COMMON_ERROR_NETWORK_ERROR);
                }
            }
        });
    }

    public void cancel() {
        if (callback != null) callback.cancel();
        client.cancel();
    }
}
