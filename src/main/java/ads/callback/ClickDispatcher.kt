/*
 * Routes one View click to one of many handlers, chosen by the integer type fixed when the
 * listener is built. Most cases pass the target and the clicked view to a static handler. Others
 * change the target's fields inline, such as clearing a text field, masking or unmasking it, or
 * opening a dropdown. Any type outside 0 to 17 builds and shows a popup menu anchored to the
 * clicked view. Each type expects its own target class, so a mismatched pair fails with a
 * ClassCastException on click, not at construction.
 */
package ads.callback

import android.content.Context
import android.text.Editable
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ListView

import androidx.appcompat.widget.E0_2

import com.google.android.material.datepicker.t_2
import com.google.android.material.textfield.s_2
import com.ixvanor.allnewspapers.adapters.NewsItem
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.divs.m_2
import com.yandex.div.core.view2.divs.widgets.DivSwitchView
import com.yandex.div.core.view2.errors.d_2
import com.yandex.div.internal.widget.SelectView
import com.yandex.div.internal.widget.SwitchView
import com.yandex.div2.C0_2

/**
 * Both properties are read-only, so an instance keeps one behaviour for its whole life and one
 * class can serve many unrelated click sources.
 */
class ClickDispatcher(val target: Any, val type: Int) : View.OnClickListener {

    /**
     * The clicked view v is passed on unchanged by the forwarding cases; the popup case uses it as
     * the menu anchor and for its Context.
     */
    override fun onClick(v: View) {
        when(type) {

            0 -> com.chartboost.sdk.impl.o5.a(target as com.chartboost.sdk.impl.o5, v)

            1 -> com.applovin.mediation.nativeAds.MaxNativeAdView.b(target as com.applovin.mediation.nativeAds.MaxNativeAd, v)

            2 -> com.velvovik.adapters.exchange.api.rendering.c_2.f(
                target as com.velvovik.adapters.exchange.api.rendering.c_2, v)

            3 -> com.velvovik.adapters.exchange.rendering.interstitial.a_2.a(
                target as com.velvovik.adapters.exchange.rendering.views.interstitial.b_2, v)

            4 -> com.velvovik.adapters.exchange.rendering.mraid.methods.i_2.d(
                target as com.velvovik.adapters.exchange.rendering.mraid.methods.i_2, v)

            // Unlike its neighbours, this case casts the target to a plain TextView rather than to
            // the class that owns the handler.
            5 -> com.velvovik.adapters.exchange.rendering.utils.helpers.h_2
                .b(target as android.widget.TextView, v)

            6 -> com.velvovik.adapters.exchange.rendering.views.c_2.a(
                target as com.velvovik.adapters.exchange.rendering.views.c_2, v)

            // Steps run in a fixed order: set B's enabled state from b().s(), toggle z, flip o,
            // then call f(z) and e(). The flip maps o=0 to 1, o=1 to 0, and any other value, such
            // as 2, to 1.
            7 -> {
                val picker = target as t_2
                picker.B.setEnabled(picker.b().s())
                picker.z.toggle()
                // switch between the two input modes
                picker.o = if (picker.o != 1) 1 else 0
                picker.f(picker.z)
                picker.e()
            }

            8 -> {
                val delegate = target as com.google.android.material.textfield.c_2
                val editText: EditText? = delegate.i
                // With a null i nothing happens. With a non-null i and a null Editable, the clear
                // is skipped but p() still runs.
                if (editText != null) {
                    val text: Editable? = editText.text
                    text?.clear()
                    delegate.p()
                }
            }

            9 -> (target as com.google.android.material.textfield.i_2)
                .t()

            10 -> {
                val delegate = target as s_2
                val field = delegate.f
                if (field != null) {
                    // Read before the transformation method is swapped so the same offset can be
                    // put back afterwards.
                    val selectionEnd = field.selectionEnd
                    val current = delegate.f
                    // toggle between masked and plain text, keeping the cursor position
                    if (current != null && current.transformationMethod is PasswordTransformationMethod) {
                        delegate.f.transformationMethod = null
                    } else {
                        delegate.f.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // TextView reports -1 when there is no selection, and setSelection(-1) would
                    // throw, so restoring is skipped in that case.
                    if (selectionEnd >= 0) {
                        delegate.f.setSelection(selectionEnd)
                    }
                    delegate.p()
                }
            }

            11 -> com.inmobi.media.E8.a(target as com.inmobi.media.E8, v)

            12 -> com.inmobi.media.x2_2.a(target as com.inmobi.media.x2_2, v)

            13 -> NewsItem.ViewHolder.handleClick(target as NewsItem.ViewHolder, v)

            14 -> {
                val errorView = target as d_2
                val controller = errorView.c
                // The new value comes from controller.i with true as the second argument, and it
                // is handed straight back to the same controller through b.
                controller.b(com.yandex.div.core.view2.errors.e_2.a(controller.i, true, 0, 0, null, null, 30))
            }

            15 -> com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity
                .d(target as com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity, v)

            16 -> {
                val view = target as SelectView
                val popup = view.z
                val adapter = view.y
                // With a null y the e_2.y step is skipped, but the list selection is still reset
                // and the popup is still shown.
                if (adapter != null) {
                    com.yandex.div.core.view2.divs.e_2.y(view, adapter)
                }
                val listView: ListView? = popup.d
                // This runs before show(), so the list opens at its first row after any header; a
                // null d only skips the reset.
                listView?.setSelectionAfterHeaderView()
                popup.show()
            }

            17 -> {
                val view: SwitchView = target as DivSwitchView
                val switchView = view.b
                // A disabled inner switch makes the click do nothing, so the click is never
                // forwarded while the switch is off.
                if (switchView.isEnabled) {
                    switchView.performClick()
                }
            }

            else -> {
                // Reached by every type other than 0 to 17, negative values included.
                val menuOwner = target as r4.a_2
                val context: Context = v.context
                // build a popup menu anchored to the clicked view
                val popupMenu = Q0.i_2()
                popupMenu.b = context
                popupMenu.d = v
                val menu = o.j(context)
                popupMenu.c = menu
                menu.f = T0.f_2(popupMenu, 12)
                val helper = o.s_2(context, menu, v, false, 2130969579, 0)
                popupMenu.e = helper
                helper.f = 83
                helper.j = E0_2(popupMenu, 0)
                // With a null d, no entries are added and the popup is shown empty.
                val binding = menuOwner.d
                if (binding != null) {
                    val bindingContext = binding.c as com.yandex.div.core.view2.g_2
                    val divView: Div2View = bindingContext.a
                    val resolver = bindingContext.b
                    val items = popupMenu.c as o.j
                    for (item in binding.d as List<C0_2>) {
                        // Read before items.a is called for this entry, so each handler gets the
                        // size of g as it was just before its own item was added.
                        val index = items.g.size
                        val menuItem = items.a(0, 0, 0, item.c.a(resolver) as CharSequence)
                        val handler = binding.e as com.yandex.div.core.view2.divs.n_2
                        // Each entry's handler gets the view, the item, the resolver, the shared
                        // n_2 and that index, so one popup can dispatch per item.
                        menuItem.q = m_2(divView, item, resolver, handler, index)
                    }
                }
                val popupHelper = popupMenu.e as o.s_2
                // When b() returns true nothing more happens. Otherwise a null e aborts with the
                // exception before d(0, 0, false, false) is reached.
                if (!popupHelper.b()) {
                    if (popupHelper.e == null) {
                        throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
                    }
                    popupHelper.d(0, 0, false, false)
                }
            }
        }
    }
}
