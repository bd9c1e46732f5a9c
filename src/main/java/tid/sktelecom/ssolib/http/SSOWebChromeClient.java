/*
 * Stores the page's callback on the SSOActivity and starts the chooser intent built from the
 * page's params with that activity's request code, so the activity's result handling can give the
 * picked files back to the page.
 */
package tid.sktelecom.ssolib.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import tid.sktelecom.ssolib.SSOActivity;

/**
 * A page's file chooser goes through SSOActivity, which hands the picked files back.
 */
public class SSOWebChromeClient extends WebChromeClient {

    private final Context context;

    public SSOWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Returning false leaves the chooser to WebView's default handling when the context isn't
        // an SSOActivity.
        if (!(context instanceof SSOActivity)) return false;
        SSOActivity activity = (SSOActivity) context;
        activity.fileChooserCallback = callback;
        Intent intent = params.createIntent();
        activity.startActivityForResult(intent, SSOActivity.FILE_CHOOSER_REQUEST_CODE);
        return true;
    }
}
