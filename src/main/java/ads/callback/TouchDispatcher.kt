/*
 * Dispatches a View touch by a fixed type. Types 0, 2, 3 and 4 return their handler's result. Type
 * 1 updates a delegate's timing state on release and never consumes the event. Any other type
 * treats the target as a list of handlers and combines their results.
 */
package ads.callback

import android.view.MotionEvent
import android.view.View

import com.google.android.material.textfield.i_2

class TouchDispatcher(
    val target: Any,
    val type: Int
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when(type) {

            0 -> return com.chartboost.sdk.impl.t1_2.a(target as com.chartboost.sdk.impl.w9, v, event)

            1 -> {
                val delegate = target as i_2
                // Other actions leave the delegate unchanged. Returning false means the view's own
                // touch handling still runs.
                if (event.action == MotionEvent.ACTION_UP) {
                    // a release outside the 300 ms window clears the flag before toggling
                    val elapsed = System.currentTimeMillis() - delegate.o
                    // Example: a last release 200 ms ago keeps m; one 500 ms ago, or a negative
                    // gap after the clock moves back, clears it. After t(), m is set and o is
                    // stamped for the next release.
                    if (elapsed < 0L || elapsed > 300L) {
                        delegate.m = false
                    }
                    delegate.t()
                    delegate.m = true
                    delegate.o = System.currentTimeMillis()
                }
                return false
            }

            2 -> return com.unity3d.ads.adplayer.AndroidWebViewContainer.a(
                target as com.unity3d.ads.adplayer.AndroidWebViewContainer, v, event)

            3 -> return com.vungle.ads.internal.ui.view.MRAIDAdWidget.a(
                target as com.vungle.ads.internal.ui.view.MRAIDAdWidget, v, event)

            // The single handler's result must be a Boolean, or the cast throws.
            4 -> return (target as W4.p_2).invoke(v, event) as Boolean
        }

        // every listener is called; the event counts as handled if any of them handled it
        var result = false
        for (block in target as List<W4.p_2>) {
            // invoke sits left of the OR so it is never short-circuited; handlers run in list
            // order, and an empty list returns false.
            if (block.invoke(v, event) as Boolean || result) {
                result = true
            }
        }
        return result
    }
}
