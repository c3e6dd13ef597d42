/*
 * A pre-draw listener that dispatches by a fixed type: types 0 to 3 return their handler's
 * Boolean, which the ViewTreeObserver uses to let the frame proceed or cancel it. Every other type
 * fits an EllipsizedTextView held by the controller to the lines that suit its height, cancelling
 * frames until the limit settles and then removing itself.
 */
package ads.callback

import android.view.ViewTreeObserver

class PreDrawDispatcher(
    val target: Any,
    val type: Int
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        when(type) {

            0 -> return com.chartboost.sdk.impl.wb.f(target as com.chartboost.sdk.impl.wb)

            1 -> return com.velvovik.adapters.exchange.rendering.models.g_2
                .b(target as com.velvovik.adapters.exchange.rendering.models.g_2)

            2 -> return com.inmobi.media.w3_2.a(target as com.inmobi.media.w3_2)

            3 -> return com.vungle.ads.internal.ImpressionTracker.a(
                target as com.vungle.ads.internal.ImpressionTracker)
        }

        // Every type other than 0 to 3, negative ones included, lands here.
        val controller = target as com.bumptech.glide.manager.w_2
        val view = controller.b as com.yandex.div.internal.widget.EllipsizedTextView
        // While a is false, drawing goes on unchanged and the listener stays registered.
        if (!controller.a) {
            return true
        }
        // limit the line count to what fits into the available height
        val availableHeight = (view.height - view.compoundPaddingTop - view.compoundPaddingBottom)
        val currentMaxLine = if (view.layout == null) 0
        else view.layout.getLineForVertical(availableHeight)
        // Example: an available height of 100 with currentMaxLine 3 gives allowMaxLines 4 if E
        // returns 90, and 3 if it returns 120.
        val nextLineHeight = q5.a_2.E(view, currentMaxLine + 1)
        val allowMaxLines =
            if (availableHeight >= nextLineHeight) currentMaxLine + 1
            else currentMaxLine
        // Returning false cancels this frame so it is drawn again under the new maxLines. Once the
        // limit is 0 or already at least lineCount, the listener stored in c is detached and
        // cleared.
        return if (allowMaxLines > 0 && allowMaxLines < view.lineCount) {
            view.maxLines = allowMaxLines
            false
        } else {
            if (controller.c as PreDrawDispatcher? != null) {
                view.viewTreeObserver
                    .removeOnPreDrawListener(controller.c as PreDrawDispatcher)
                controller.c = null
            }
            true
        }
    }
}
