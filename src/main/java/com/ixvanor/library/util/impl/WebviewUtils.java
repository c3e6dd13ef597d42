package com.ixvanor.library.util.impl;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvanor.allnewspapers.utils.WebViewManager;

public class WebviewUtils
{
    /**
     * The script run on every finished page; none ships with the app.
     */
    public static String getJsContent()
    {
        return null;
    }

    public static void pauseWebview(WebView webView)
    {
        if (webView != null)
            webView.onPause();
    }

    public static void resumeWebview(WebView webView)
    {
        if (webView != null)
            webView.onResume();
    }

    /**
     * JavaScript and DOM storage on (pages need them, and so does the script of getJsContent).
     * @param enableGpu Draws the WebView on a hardware layer
     * @param loadImages Loads the page images
     */
    public void setWebViewParameters(WebView webView, boolean enableGpu, boolean loadImages)
    {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(loadImages);

        if (enableGpu)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void destroyWebview(WebView webView)
    {
        WebViewManager.destroyWebView(webView);
    }
}
