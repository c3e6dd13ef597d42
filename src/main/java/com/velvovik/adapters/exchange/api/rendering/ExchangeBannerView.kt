/*
 * Hosts an exchange bid's rendered markup as a banner and turns renderer and view events into
 * BannerBidListener calls. load sets the renderer's VAST and mute options, renders, and adds the
 * returned WebView; render outcomes and clicks are forwarded while a listener is set. The first
 * attachment to a window counts as shown, and destroy reports closed only after that.
 */
package com.velvovik.adapters.exchange.api.rendering

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.velvovik.adapters.exchange.api.exceptions.AdRequestException
import com.velvovik.adapters.exchange.configuration.ExchangeConfig
import com.velvovik.adapters.exchange.rendering.bidding.BannerBidListener
import com.velvovik.adapters.exchange.rendering.bidding.BidData

/**
 * Banner view of an exchange bid: the bid's markup in a WebView filling this frame.
 */
class ExchangeBannerView(context: Context, private val config: ExchangeConfig) : FrameLayout(context) {

    private val renderer = MarkupRenderer(context)
    private var listener: BannerBidListener? = null
    /**
     * Set on first attach and never reset, so re-attaching does not report a second show.
     */
    private var shown = false

    fun setActivityForVideo(activity: Activity) {
        renderer.setActivity(activity)
    }

    fun load(bid: BidData, listener: BannerBidListener, baseUrl: String?) {
        this.listener = listener
        renderer.obtainOptions().isVast = bid.isVast
        renderer.obtainOptions().startMuted = config.startMuted
        val webView = renderer.render(bid.adm, baseUrl, object : MarkupRenderer.Callback {
            override fun onRendered(renderMillis: Long) {
                this@ExchangeBannerView.listener?.onRenderSuccess()
            }

            override fun onFailed(error: AdRequestException) {
                this@ExchangeBannerView.listener?.onRenderFailed(error)
            }

            override fun onClicked() {
                this@ExchangeBannerView.listener?.onBannerClicked()
            }
        }) ?: return
        // The renderer reuses its WebView, so a second load finds it already added.
        if (webView.parent == null) addView(webView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!shown) {
            shown = true
            listener?.onBannerShown()
        }
    }

    fun destroy() {
        renderer.destroy()
        removeAllViews()
        // The listener is cleared before onBannerClosed, so render callbacks that arrive
        // afterwards are dropped.
        val last = listener
        listener = null
        if (shown) last?.onBannerClosed()
    }
}
