/*
 * Tears down a WebView by blanking its page, clearing its cache, history and child views, then
 * destroying it; null is ignored.
 */
package com.ixvanor.allnewspapers.utils;

import android.webkit.WebView;

public class WebViewManager {

    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
