package tid.sktelecom.ssolib.model;

/**
 * What a page asks of the sub web view (openTask): open it as a page or a popup, or close it,
 * with or without a callback result.
 */
public interface WebViewType {

    enum SUB_WEBVIEW_TYPE {
        OPEN_SUB_WEBVIEW,
        OPEN_SUB_POPUP,
        CLOSE_SUB_WEBVIEW,
        CLOSE_SUB_CALLBACK
    }

    String getCallbackResult();

    String getAccountUrl();

    String getAccountTitle();

    boolean getIsSuccess();

    SUB_WEBVIEW_TYPE getWebViewType();

    String[] getAccountApp();

    boolean shouldWebViewCallback();
}
