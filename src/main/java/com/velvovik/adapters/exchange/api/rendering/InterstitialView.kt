/*
 * Renders an exchange bid's markup into this view and later presents it full screen, reporting
 * each stage to an InterstitialBidListener. load stores the config, sets the renderer options,
 * reports creation and renders. show wraps this view and a close button in a full-screen Dialog,
 * whose show and dismiss events become impression, reward and close calls. The listener must be
 * set before load to hear onAdCreated, and show opens at most one dialog until it is dismissed.
 */
package com.velvovik.adapters.exchange.api.rendering

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.velvovik.adapters.exchange.api.exceptions.AdRequestException
import com.velvovik.adapters.exchange.configuration.ExchangeConfig
import com.velvovik.adapters.exchange.rendering.bidding.BidData
import com.velvovik.adapters.exchange.rendering.bidding.InterstitialBidListener
import com.velvovik.adapters.exchange.rendering.models.RenderResult
import com.velvovik.adapters.exchange.rendering.utils.helpers.DensityHelper
import java.lang.ref.WeakReference

/**
 * Full-screen exchange ad: the bid's markup rendered in a WebView, shown in a full-screen dialog
 * over the given activity with a close button. A rewarded ad pays its reward when it is closed.
 */
class InterstitialView @Throws(AdRequestException::class) constructor(context: Context) :
    FrameLayout(context) {

    /**
     * Holds the presenting activity weakly, so the view does not keep it alive after it finishes.
     */
    class Controller {
        private var activityRef: WeakReference<Activity>? = null

        val activity: Activity?
            get() = activityRef?.get()

        fun attachActivity(activity: Activity) {
            activityRef = WeakReference(activity)
        }
    }

    val controller = Controller()

    val renderer = MarkupRenderer(context)

    private var listener: InterstitialBidListener? = null
    /**
     * Replaced by load and by show with a config; its isRewarded decides whether a dismissal pays
     * a reward.
     */
    private var config = ExchangeConfig()
    /**
     * Non-null only while the dialog is open; it keeps show from opening a second one.
     */
    private var dialog: Dialog? = null

    fun setInterstitialViewListener(listener: InterstitialBidListener?) {
        this.listener = listener
    }

    fun setPubBackGroundOpacity(opacity: Float) {
        // Opacity is clamped to 0..1 and scaled to an alpha over black; 0.5 gives 127, because
        // 127.5 is truncated.
        val alpha = (opacity.coerceIn(0f, 1f) * 255).toInt()
        setBackgroundColor(Color.argb(alpha, 0, 0, 0))
    }

    fun load(config: ExchangeConfig, bid: BidData) {
        this.config = config
        renderer.obtainOptions().isVast = bid.isVast
        renderer.obtainOptions().startMuted = config.startMuted
        // Reported before rendering starts, so the listener gets the view even when the render
        // fails at once.
        listener?.onAdCreated(this)
        val webView = renderer.render(bid.adm, null, object : MarkupRenderer.Callback {
            override fun onRendered(renderMillis: Long) {
                listener?.onRenderSuccess(this@InterstitialView, RenderResult(bid.isVast, renderMillis))
            }

            override fun onFailed(error: AdRequestException) {
                listener?.onRenderFailed(this@InterstitialView, error)
            }

            override fun onClicked() {
                listener?.onAdClicked(this@InterstitialView)
            }
        }) ?: return
        // Added only once, since the renderer returns the same WebView when it is reused.
        if (webView.parent == null) addView(webView)
    }

    fun show(context: Activity, config: ExchangeConfig) {
        this.config = config
        show(context)
    }

    fun show(context: Activity) {
        if (dialog != null) return
        controller.attachActivity(context)
        // The renderer gets the activity, so clicks open from it rather than as a new task.
        renderer.setActivity(context)
        (parent as? ViewGroup)?.removeView(this)

        val root = FrameLayout(context)
        root.addView(this, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // A 40 dp square close button, inset 8 dp from the top end corner.
        val size = DensityHelper.dpToPx(40, context)
        val close = TextView(context).apply {
            text = "\u2715"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            setBackgroundColor(Color.argb(128, 0, 0, 0))
            contentDescription = "Close"
        }
        root.addView(close, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END).apply {
            val margin = DensityHelper.dpToPx(8, context)
            setMargins(margin, margin, margin, margin)
        })

        val screen = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        screen.setContentView(root)
        // The back button also dismisses the dialog and takes the same dismiss path as the close
        // button.
        screen.setCancelable(true)
        close.setOnClickListener { screen.dismiss() }
        // The impression is reported when the dialog is actually shown, not when show is called.
        screen.setOnShowListener { listener?.onAdImpression(this) }
        screen.setOnDismissListener {
            // Cleared first, so a later show can open a new dialog.
            dialog = null
            // Detaches this view from the dialog's root, so a later show can add it to a new root.
            root.removeView(this)
            // The reward comes before the close, on any dismissal, whether by the close button or
            // by back.
            if (config.isRewarded) listener?.onRewardEarned(this)
            listener?.onAdClosed(this)
        }
        dialog = screen
        screen.show()
    }

    fun destroy() {
        val screen = dialog
        dialog = null
        listener = null
        // With the dismiss listener removed first, destroy reports neither reward nor close.
        screen?.setOnDismissListener(null)
        screen?.dismiss()
        renderer.destroy()
        removeAllViews()
    }
}
