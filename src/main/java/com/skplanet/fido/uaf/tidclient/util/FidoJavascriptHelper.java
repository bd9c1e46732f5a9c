package com.skplanet.fido.uaf.tidclient.util;

import android.app.Activity;
import android.webkit.WebView;

import com.skplanet.fido.uaf.tidclient.WebViewInterface;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.ChannelBinding;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.DeviceInfo;

/**
 * Makes the JavaScript object through which a web view's pages run FIDO UAF (WebViewInterface):
 * the activity starts the UAF client, and its onActivityResult hands the results to the object's
 * setResult. The pages read this device's info; no channel bindings go with the messages.
 */
public class FidoJavascriptHelper {
    private final WebView webView;

    public FidoJavascriptHelper(WebView webView) {
        this.webView = webView;
    }

    public WebViewInterface createInterface(Activity activity) {
        return WebViewInterface.getInstance(webView, activity, DeviceInfo.getDeviceInfo().toJson(),
                JsonUtil2.toJson(new ChannelBinding()));
    }
}
