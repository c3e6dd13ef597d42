/*
 * Turns ad markup into a loaded WebView and reports the first outcome through a Callback. render
 * picks the page (HTML as is, or a generated video page for VAST), reuses or creates the WebView,
 * installs its own client and starts the load. The client turns the first page finish into
 * onRendered with the elapsed time, a main-frame error into onFailed, and later navigations into
 * clicks. The finished flag ties these together: at most one of rendered or failed is reported per
 * render, and a navigation counts as a click only once the flag is set.
 */
package com.velvovik.adapters.exchange.api.rendering

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velvovik.adapters.exchange.api.exceptions.AdRequestException
import java.lang.ref.WeakReference

/**
 * Shows a bid's ad markup in a WebView. HTML markup is loaded as is; VAST markup becomes a page
 * with an HTML5 video of its first media file. Render success is the page's first finish, failure
 * a main-frame load error, and any navigation after that a click that opens the browser.
 */
class MarkupRenderer(private val context: Context) {

    /**
     * Read when render builds the page, so both views set them just before each render.
     */
    class Options {
        var isVast = false
        var startMuted = true
    }

    interface Callback {
        fun onRendered(renderMillis: Long)
        fun onFailed(error: AdRequestException)
        fun onClicked()
    }

    private val options = Options()
    private var activityRef: WeakReference<Activity>? = null
    private var callback: Callback? = null
    /**
     * Taken from elapsedRealtime at the start of the load, so the reported render time is
     * unaffected by wall-clock changes.
     */
    private var startTime = 0L
    /**
     * True once an outcome is reported; after that, finish and error events are ignored and
     * navigations become clicks.
     */
    private var finished = false

    var webView: WebView? = null
        private set

    fun obtainOptions(): Options = options

    fun setActivity(activity: Activity?) {
        activityRef = if (activity == null) null else WeakReference(activity)
    }

    /**
     * Creates the WebView on first use, so it is made on the UI thread that renders.
     */
    fun render(markup: String?, baseUrl: String?, callback: Callback): WebView? {
        this.callback = callback
        finished = false
        // Blank markup and VAST without a media file both give no page; for example, VAST lacking
        // a MediaFile tag.
        val page = if (markup.isNullOrBlank()) null
        else if (options.isVast) vastPage(markup) else markup
        if (page == null) {
            finished = true
            // Both cases carry loss reason 2, so reportLoadFailure fills the loss URL; "No bids"
            // maps to no-fill.
            callback.onFailed(
                AdRequestException(if (markup.isNullOrBlank()) "No bids" else "Invalid VAST: no media file", 2)
            )
            return null
        }
        // The WebView is created on the first render and reused on later ones; destroy drops it,
        // so the next render makes a new one.
        val view = webView ?: WebView(context).also { webView = it }
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.setBackgroundColor(Color.TRANSPARENT)
        view.isVerticalScrollBarEnabled = false
        view.isHorizontalScrollBarEnabled = false
        view.settings.javaScriptEnabled = true
        // Lets the VAST video autoplay without a tap.
        view.settings.mediaPlaybackRequiresUserGesture = false
        // A new client on each render; its handlers read the renderer's current callback and
        // finished flag.
        view.webViewClient = Client()
        startTime = SystemClock.elapsedRealtime()
        // With a null baseUrl, relative URLs in the markup have no origin to resolve against.
        view.loadDataWithBaseURL(baseUrl, page, "text/html", "UTF-8", null)
        return view
    }

    fun destroy() {
        callback = null
        // The callback is cleared first, so events from the stopping WebView report nothing.
        val view = webView ?: return
        webView = null
        (view.parent as? ViewGroup)?.removeView(view)
        view.stopLoading()
        view.destroy()
    }

    private fun vastPage(vast: String): String? {
        // Returns null when no non-empty MediaFile exists, which render turns into an Invalid VAST
        // failure.
        val media = firstTag(vast, "MediaFile") ?: return null
        // Without a ClickThrough the video is not wrapped in a link, so a tap on it opens nothing.
        val clickThrough = firstTag(vast, "ClickThrough")
        val muted = if (options.startMuted) " muted" else ""
        val video = "<video src=\"$media\" autoplay playsinline$muted " +
                "style=\"width:100%;height:100%;object-fit:contain;background:#000\"></video>"
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>" +
                "<body style=\"margin:0;background:#000\">" +
                (if (clickThrough != null) "<a href=\"$clickThrough\">$video</a>" else video) +
                "</body></html>"
    }

    private fun firstTag(xml: String, tag: String): String? {
        // Finds the first tag, matching lazily across lines, and strips an optional CDATA wrapper
        // and the whitespace around it; <MediaFile type="video/mp4"><![CDATA[ a/v.mp4
        // ]]></MediaFile> gives a/v.mp4.
        val match = Regex("<$tag[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*(.*?)\\s*(?:]]>)?\\s*</$tag>",
            RegexOption.DOT_MATCHES_ALL).find(xml) ?: return null
        // An empty match counts as absent.
        return match.groupValues[1].takeIf { it.isNotEmpty() }
    }

    private fun openClick(url: String) {
        callback?.onClicked()
        val activity = activityRef?.get()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Without an activity the intent starts from the renderer's context, which needs the
        // new-task flag.
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            (activity ?: context).startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app handles the URL, this only logs; the click was already reported.
            Log.println(Log.WARN, "CAS.AI", "Exchange: No activity to open click $url")
        }
    }

    private inner class Client : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Only the first finish counts; later finishes are ignored.
            if (finished) return
            finished = true
            callback?.onRendered(SystemClock.elapsedRealtime() - startTime)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Subresource errors, such as a missing image, are ignored; only a failed main page
            // fails the render.
            if (finished || request?.isForMainFrame != true) return
            finished = true
            callback?.onFailed(AdRequestException("Network Error: ${error?.description}", 2))
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Requests without a URL are left to the WebView.
            val url = request?.url?.toString() ?: return false
            // Navigation during the first load belongs to the markup itself.
            if (!finished) return false
            // After the first load, each navigation is treated as a tap: it is reported as a
            // click, opened outside, and blocked in the WebView.
            openClick(url)
            return true
        }
    }
}
