/*
 * Both answer methods queue a Runnable on the main looper through post, so an answer given on any
 * thread reaches the callback on the main thread. The done flag, guarded by the wrapper's own
 * lock, lets at most one queued answer run, and cancel sets the same flag so anything still queued
 * is dropped.
 */
package tid.sktelecom.ssolib.http;

import android.os.Handler;
import android.os.Looper;

import tid.sktelecom.ssolib.SSOResult;

/**
 * Hands a request's answer to its callback on the main thread, once; an answer that comes after the
 * request was cancelled is dropped.
 */
public class HttpCallbackWrapper implements HttpCallback {

    private final HttpCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by cancel or by the first answer that runs and never cleared, so one wrapper serves one
     * request.
     */
    private boolean done;

    public HttpCallbackWrapper(HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(final String resultCode, final String result) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, result);
            }
        });
    }

    @Override
    public void onError(final SSOResult result) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(result);
            }
        });
    }

    synchronized void cancel() {
        done = true;
    }

    private synchronized void post(final Runnable answer) {
        if (done) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (HttpCallbackWrapper.this) {
                    // Checked again at run time because cancel or another answer can land between
                    // posting and running: with onResult and onError both posted, only the first
                    // to run reaches the callback.
                    if (done) return;
                    done = true;
                }
                answer.run();
            }
        });
    }
}
