/*
 * A bridge whose @JavascriptInterface methods are called by page scripts. Each method maps the
 * call to a WebViewProcessType and forwards it, with its string arguments, to the listener.
 * Nothing is forwarded when the listener is null, and getGoogleAccount then returns "".
 * openBrowser acts on its own by starting an external viewing activity, and getHtml only logs.
 * WebView calls these methods on a background thread rather than the main thread, so a listener
 * that touches views must switch threads.
 */
package tid.sktelecom.ssolib.http;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import tid.sktelecom.ssolib.SSOInterface;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.Logger;

public class WebViewInterface {

    /**
     * The same three onResult forms as SSOWebView.OnResultCallback, without onError.
     */
    public interface OnResultFromServer {
        void onResult(DefaultConstants.WebViewProcessType type, String sParam);

        String onResult(DefaultConstants.WebViewProcessType type);
        void onResult(DefaultConstants.WebViewProcessType type, String sViewType, String sParam);
    }

    private OnResultFromServer resultListener;

    public WebViewInterface(OnResultFromServer resultListener) {
        this.resultListener = resultListener;
    }

    @JavascriptInterface
    public void loginResult(String res) {
        Logger.debug(res);
        if (null != resultListener) {
            // The raw string from the page is passed on unparsed.
            resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_LOGIN_RESULT, res);
        }
    }

    @JavascriptInterface
    public void closeWebView() {
        Logger.debug("closeWebView");
        if (null != resultListener) {
            // A close carries no data, so the param is null.
            resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_CLOSE, null);
        }
    }

    @JavascriptInterface
    public void checkTokenResult(String res) {
        Logger.debug(res);
        if (null != resultListener) {
            // checkTokenResult and sendResult both map to WEBVIEW_MAIN_PROCSS, so the listener
            // cannot tell them apart by type.
            resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_PROCSS, res);
        }
    }

    @JavascriptInterface
    public void openPopup(String param) {
        Logger.debug("url=" + param);
        if (null != resultListener) {
            resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_POPUP_OPEN, param);
        }
    }

    @JavascriptInterface
    public void closePopup() {
        Logger.debug("closePopup");
        if (null != resultListener) {
            resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_POPUP_CLOSE, null);
        }
    }

    @JavascriptInterface
    public void popupResult(String param) {
        Logger.debug("popup result = " + param);
        if (null != resultListener) {
            resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_POPUP_RESULT, param);
        }
    }

    @JavascriptInterface
    public void sendResult(String param) {
        Logger.debug("result = " + param);
        if (null != resultListener) {
            resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_PROCSS, param);
        }
    }

    @JavascriptInterface
    public String getGoogleAccount() {
        Logger.debug("getGoogleAccount");
        if (null != resultListener) {
            // The listener's return value is what the script receives.
            return resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_GET_GOOGLE_ACCOUNT);
        }
        return "";
    }


    // js 코드에서 android 소스에서 처리해야 하는 로직이 있는경우 호출하는부분
    @JavascriptInterface
    public void openTask(String sViewType, String sParam ) {
        Logger.debug("openTask");
        if (null != resultListener) {
            // The only call that uses the three-argument form; sViewType is passed through for the
            // listener to choose the task.
            resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_OPEN_TASK, sViewType, sParam);
        }
    }

    @JavascriptInterface
    public void openBrowser(String param) {
        Logger.debug("url=" + param);
        try {
            // If no activity accepts the URL, startActivity throws and the failure is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With component and selector cleared and BROWSABLE added, only activities that accept
            // browsable VIEW intents can be resolved.
            intent.setComponent(null);
            intent.setSelector(null);
            // Starting an activity from a non-Activity context requires NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SSOInterface.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.warning(e.getMessage());
        }
    }

    @JavascriptInterface
    public void openDialogPopup(String param) {
        Logger.debug("openDialogPopup::result=" + param);
        if (null != resultListener) {
            // Forwarded as WEBVIEW_DIALOG_POPUP_OPEN with the param unchanged.
            resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_DIALOG_POPUP_OPEN, param);
        }
    }

    @JavascriptInterface
    public void requestPersonInfo(String param) {
        Logger.debug("requestPersonInfo::result=" + param);
        if (null != resultListener) {
            resultListener.onResult(DefaultConstants.WebViewProcessType.WEBVIEW_REQUEST_PERSON_INFO, param);
        }
    }

    @JavascriptInterface
    public void getHtml(String param) {
        // Only logs the string; nothing is forwarded.
        Logger.debugWithTag(Logger.getTag(), param);
    }
}
