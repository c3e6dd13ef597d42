/*
 * One animator listener class serves many unrelated animations, with the case picked by type at
 * construction. End handling covers types 0 to 9, and everything else goes to the bottom-sheet
 * branch. Start adds work only for type 1 and cancel only for type 4; all other types fall back to
 * the adapter's empty methods.
 */
package ui.animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.appcompat.widget.ActionBarOverlayLayout

import C0.u_2

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.yandex.div.core.view2.divs.widgets.DivStateLayout

class AnimationCallbacks(
    val target: Any,
    val type: Int
) : AnimatorListenerAdapter() {

    /**
     * A bare View always gets type 7, which clears its translation and clip bounds when the
     * animation ends.
     */
    constructor(view: View) : this(view, 7)

    override fun onAnimationEnd(animation: Animator) {
        when(type) {

            0 -> {
                (target as u_2).n()
                // Removing itself means later runs of the same animator no longer call n().
                animation.removeListener(this)
            }

            1 -> {
                val checkState = target as D0.f_2
                // The copy made by toList() is iterated, and entries whose p is null are skipped.
                // On start, g gets the color for state t, falling back to the default color, while
                // end hands the whole list to h.
                checkState.f.toList().forEach {
                    (it as com.google.android.material.checkbox.a_2).b.p?.let { colors ->
                        M.a_2.h(checkState, colors)
                    }
                }
            }

            2 -> {
                val listener = target as F2.g_2
                listener.b.translationY = 0f
                listener.b(0f)
            }

            3 -> {
                val behavior = target as SideSheetBehavior<out View>
                // hidden state
                behavior.a(5)
                // requestLayout runs only when both q and what it holds are non-null.
                behavior.q?.get()?.let {
                    (it as View).requestLayout()
                }
            }

            4 -> {
                val behavior = target as ActionBarOverlayLayout
                // Cancel clears the same two fields, so a cancelled animation leaves the layout in
                // the same state as a finished one.
                behavior.x = null
                behavior.k = false
            }

            5 -> {
                super.onAnimationEnd(animation)
                val hideRunnable = (target as com.google.android.material.slider.b_2)
                val view = com.google.android.material.internal.w_2.e(hideRunnable)
                view?.overlay
            }

            6 -> {
                val listener = target as com.google.android.material.textfield.i_2
                // p() runs before r is started.
                listener.p()
                listener.r.start()
            }

            7 -> {
                (target as View).apply {
                    translationY = 0f
                    clipBounds = null
                }
            }

            8 -> {
                (target as DivStateLayout).swipeOutCallback?.invoke()
            }

            9 -> {
                val behavior = target as HideBottomViewOnScrollBehavior<out View>
                behavior.i = null
            }

            else -> {
                // Reached by type 10 and any type outside 0 to 9. The state is set before the held
                // view is asked to lay out again.
                val behavior = target as BottomSheetBehavior<out View>
                behavior.l(BottomSheetBehavior.STATE_HIDDEN)
                if (behavior.X?.get() != null) {
                    (behavior.X?.get() as View?)?.requestLayout()
                }
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when(type) {

            1 -> {
                val drawable = target as D0.f_2
                drawable.f.toList().forEach {
                    val colorsList = (it as com.google.android.material.checkbox.a_2).b.p
                    if (colorsList != null) {
                        M.a_2.g(drawable, colorsList
                            .getColorForState(it.b.t, colorsList.defaultColor))
                    }
                }
            }

            else -> super.onAnimationStart(animation)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when(type) {

            4 -> {
                val listener = target as ActionBarOverlayLayout
                listener.x = null
                listener.k = false
            }

            else -> super.onAnimationCancel(animation)
        }
    }
}
