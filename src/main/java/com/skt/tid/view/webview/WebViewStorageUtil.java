/*
 * Sets the WebView data directory suffix, which Android accepts only before any WebView is used in
 * the process.
 */
package com.skt.tid.view.webview;

import android.webkit.WebView;

public abstract class WebViewStorageUtil {
    public static void applyDataDirectorySuffix(String str) {
        WebView.setDataDirectorySuffix(str);
    }
}
