package com.skplanet.fido.uaf.tidclient.scenes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.skt.tid.network.ServerHost;

/**
 * The RP server's page that the user answers (a consent) in a web view: INTENT_URL, with the
 * request's cookie (INTENT_COOKIE). The page ends by leaving the web for the app's scheme: a link
 * carrying access_token (and client_id) hands them back, any other the link itself as the code.
 * INTENT_FIDO_RESULT, when given, goes back with it.
 */
public class RpCustomWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = ServerHost.INSTANCE.resolve(getIntent().getStringExtra("INTENT_URL"));
        String cookie = getIntent().getStringExtra("INTENT_COOKIE");
        if (!TextUtils.isEmpty(cookie)) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (URLUtil.isNetworkUrl(link)) return false;
                finishWith(link);
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    private void finishWith(String link) {
        Uri uri = Uri.parse(link);
        Intent result = new Intent();
        String accessToken = uri.isHierarchical() ? uri.getQueryParameter("access_token") : null;
        if (!TextUtils.isEmpty(accessToken)) {
            result.putExtra("INTENT_WEB_CALLBACK_TYPE", "accessToken");
            result.putExtra("INTENT_WEB_CALLBACK_ACCESS_TOKEN", accessToken);
            result.putExtra("INTENT_WEB_CALLBACK_CLIENT_ID", uri.getQueryParameter("client_id"));
        } else {
            result.putExtra("INTENT_WEB_CALLBACK_TYPE", "code");
            result.putExtra("INTENT_WEB_CALLBACK_CODE", link);
        }
        result.putExtra("INTENT_FIDO_RESULT", getIntent().getStringExtra("INTENT_FIDO_RESULT"));
        setResult(RESULT_OK, result);
        finish();
    }
}
