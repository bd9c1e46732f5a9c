/*
 * Both page callbacks touch only an SSOWebView's own fields: onPageStarted shows its progress bar,
 * and onPageFinished hides it and removes the pending timeout runnable from its handler. Any other
 * WebView passes through unchanged.
 */
package tid.sktelecom.ssolib.http;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the SSO pages' links in the web view, and shows its progress bar while a page loads.
 */
public class SSOWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        progress(view, true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progress(view, false);
        // Removing timeoutRunnable stops the timeout from firing for a page that finished loading;
        // a null handler is skipped.
        if (view instanceof SSOWebView && ((SSOWebView) view).timeoutHandler != null) {
            ((SSOWebView) view).timeoutHandler.removeCallbacks(((SSOWebView) view).timeoutRunnable);
        }
    }

    private static void progress(WebView view, boolean loading) {
        if (view instanceof SSOWebView && ((SSOWebView) view).progressBar != null) {
            ((SSOWebView) view).progressBar.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
}
