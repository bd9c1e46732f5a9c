/*
 * A bridge exposed to JavaScript in a WebView, so a web page can drive the same UAF operations and
 * get results back through JavaScript functions it names. Each page method stores its callback
 * names, creates an Operation whose callback is the shared mOperationCallback, records the request
 * code and executes it. The host Activity then forwards its activity result to setResult, which
 * hands it to whichever operation is in mOperation. Only one operation is tracked at a time: each
 * new call replaces mOperation, mRequestCode and the callback names it sets.
 */
package com.skplanet.fido.uaf.tidclient;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.skplanet.fido.uaf.tidclient.operataion.CheckPolicyOperation;
import com.skplanet.fido.uaf.tidclient.operataion.Operation;
import com.skplanet.fido.uaf.tidclient.operataion.OperationCallback;
import com.skplanet.fido.uaf.tidclient.operataion.OperationFactory;
import com.skplanet.fido.uaf.tidclient.operataion.ProcessUafOperation;
import com.skplanet.fido.uaf.tidclient.util.Logger;

public class WebViewInterface extends Activity {
    private static final String TAG = WebViewInterface.class.getSimpleName();
    private WebView mWebView;
    private Activity mActivity;
    /**
     * The origin is captured once, from the WebView's original URL at construction, and set on
     * checkPolicy and processUAFOperation requests.
     */
    private String mOrigin;

    private String mDeviceInfo;
    private String mChannelBindings;

    private Operation mOperation;
    private String mCompletionCallback;
    private String mErrorCallback;

    /**
     * 255 matches none of the codes the page methods set (0, 1, 2, 3, 5, 6), so setResult rejects
     * any result that arrives before an operation has started.
     */
    private int mRequestCode = 255;
    private boolean mIsExplicit = false;

    private WebViewInterface(WebView webView, Activity activity, String deviceInfo, String channelBindings) {
        mWebView = webView;
        mActivity = activity;
        mOrigin = webView.getOriginalUrl();
        mDeviceInfo = deviceInfo;
        mChannelBindings = channelBindings;
    }

    private WebViewInterface(WebView webView, Activity activity, String deviceInfo, String channelBindings, boolean isExplicit) {
        mWebView = webView;
        mActivity = activity;
        mOrigin = webView.getOriginalUrl();
        mDeviceInfo = deviceInfo;
        mChannelBindings = channelBindings;
        mIsExplicit = isExplicit;
    }

    /**
     * Creates a new WebViewInterface, or returns null if activity or webView is null
     */
    public static WebViewInterface getInstance(WebView webView, Activity activity, String deviceInfo, String channnelBindings) {
        // Returns null instead of throwing; the constructor dereferences webView to read its
        // original URL.
        if (activity == null || webView == null) {
            return null;
        }
        return new WebViewInterface(webView, activity, deviceInfo, channnelBindings);
    }

    /**
     * Pass the activity result to the current operation
     */
    public boolean setResult(int requestCode, int resultCode, Intent data) {
        // Only a result for the most recently started operation is passed on; any other request
        // code is dropped with a warning.
        if (mRequestCode != requestCode) {
            Logger.warning(TAG, "requestCode:" + requestCode + " is invalid");
            return false;
        }

        // A reply without a UAFIntentType extra is never forwarded, so mOperation only sees
        // intents that carry it.
        if (data == null || !data.hasExtra("UAFIntentType")) {
            Logger.warning(TAG, "data is invalid");
            return false;

        }
        mOperation.setResult(requestCode, resultCode, data);
        return true;
    }

    @JavascriptInterface
    public void discover(String completionCallback, String errorCallback) {
        Logger.debug(TAG, "discover completionCallback: " + completionCallback + ", errorCallback: " + errorCallback);
        mCompletionCallback = completionCallback;
        mErrorCallback = errorCallback;
        mRequestCode = 1;
        mOperation = OperationFactory.create(mActivity, mOperationCallback, mIsExplicit);
        mOperation.setRequestCode(mRequestCode).execute();
    }

    @JavascriptInterface
    public void checkPolicy(String message, String cb) {
        Logger.debug(TAG, "checkPolicy message: " + message + ", cb: " + cb);
        mErrorCallback = cb;
        // The cast relies on this factory overload returning a CheckPolicyOperation, so the origin
        // can be set. The page supplies a single callback, which is stored as the error callback.
        CheckPolicyOperation operation = (CheckPolicyOperation) OperationFactory.create(mActivity, message, mOperationCallback, mIsExplicit);
        operation.setOrigin(mOrigin);
        mOperation = operation;
        mRequestCode = 0;
        mOperation.setRequestCode(mRequestCode).execute();
    }

    @JavascriptInterface
    public void processUAFOperation(String operation, String userName, String message, String completionCallback, String errorCallback) {
        Logger.debug(TAG, "processUAFOperation message: " + message + ", completionCallback: " + completionCallback + ", errorCallback: " + errorCallback);
        mCompletionCallback = completionCallback;
        mErrorCallback = errorCallback;
        ProcessUafOperation processUafOperation = OperationFactory.create(mActivity, message, mChannelBindings, mOperationCallback, mIsExplicit);
        processUafOperation.setUserName(userName);
        processUafOperation.setOrigin(mOrigin);
        mOperation = processUafOperation;

        // Maps the page's operation name to a request code: Reg gives 2, Auth gives 3 and Dereg
        // gives 5. Any other name matches no case, so mRequestCode keeps its previous value.
        switch (operation) {
            case "Reg" :
                mRequestCode = 2;
                break;
            case "Auth" :
                mRequestCode = 3;
                break;
            case "Dereg" :
                mRequestCode = 5;
                break;
        }

        mOperation.setRequestCode(mRequestCode).execute();
    }

    @JavascriptInterface
    public void notifyUAFResult(int responseCode, String uafResponse) {
        Logger.debug(TAG, "notifyUAFResult responseCode: " + responseCode + ", uafResponse: " + uafResponse);
        // uafResponse is passed as the message and responseCode is passed through; request code 6
        // matches NativeInterface.
        mOperation = OperationFactory.create(mActivity, uafResponse, responseCode, mIsExplicit);
        mRequestCode = 6;
        mOperation.setRequestCode(mRequestCode).execute();
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Prepares text for the body of a single-quoted JavaScript string literal in a javascript: URL.
     * Existing backslash escape sequences are kept so that JSON escapes are decoded by JavaScript.
     */
    private static String toJsStringLiteralBody(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                // A backslash as the last character has nothing after it to escape, so it is
                // doubled and the loop ends.
                if (i + 1 >= s.length()) {
                    sb.append("\\\\");
                    break;
                }
                char next = s.charAt(++i);
                if (next == '%') {
                    sb.append("\\u0025");
                } else {
                    sb.append('\\').append(next);
                }
            } else if (c == '\'') {
                // A bare single quote would end the literal opened in the callback call. Raw CR
                // and LF are likewise not allowed inside a JavaScript string literal.
                sb.append("\\'");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\u2028') {
                sb.append("\\u2028");
            } else if (c == '\u2029') {
                sb.append("\\u2029");
            } else if (c == '%') {
                sb.append("\\u0025");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Shared by every operation created here. It reads the callback fields when a result arrives,
     * so the names stored by the latest call are the ones used.
     */
    OperationCallback mOperationCallback = new OperationCallback() {
        @Override
        public void onComplete(final String message) {
            if (mCompletionCallback != null) {
                // WebView methods must be called on the UI thread, so loadUrl is posted there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(message == null) {
                            Logger.debug(TAG, "message is null");
                            // A null message reaches the page as a JavaScript null argument rather
                            // than as a string.
                            mWebView.loadUrl("javascript:" + mCompletionCallback + "(null);");
                        } else {
                            Logger.debug(TAG, message);
                            // Turns an array embedded as a quoted string into a bare array:
                            // {"m":"[{\"a\":1}]"} becomes {"m":[{\"a\":1}]}. After escaping,
                            // JavaScript decodes the \" pairs, so the callback receives
                            // {"m":[{"a":1}]}. Only the exact sequences :"[{ and }]"} are
                            // rewritten.
                            String m = message.replace("}]\"}", "}]}").replace(":\"[{",":[{");
                            String completeUrl = "javascript:" + mCompletionCallback + "('" + toJsStringLiteralBody(m) + "');";
                            Logger.debug(TAG, completeUrl);
                            mWebView.loadUrl(completeUrl);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(final int errorCode) {
            if (mErrorCallback != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error code is inserted as a number literal, so the callback receives
                        // a number, not a string.
                        String errorUrl = "javascript:" + mErrorCallback + "(" + errorCode + ");";
                        Logger.error(TAG, errorUrl);
                        mWebView.loadUrl(errorUrl);
                    }
                });
            }

        }
    };
}
