/*
 * One class implements many unrelated callback interfaces, and each method casts an untyped
 * payload to the type it needs. An integer kind says how the instance was built. Constructors pair
 * each payload with its kind: extension handlers with 4, RenderScript with 29, a view wrapper with
 * 15, content info with 8, a content provider client with 7 and a value callback with 19. A
 * kind-only constructor allocates fresh containers. Only onMenuItemSelected and onMenuModeChange
 * branch on kind, and every other method trusts the payload type, so calling a method that does
 * not match the construction fails with ClassCastException. Shared state is guarded in two ways:
 * the path-value map is locked on itself, and nextJobId locks on the class object.
 */
package viewhelper

import accessibility.CommandArguments
import accessibility.ViewCommand
import ads.RewardedAdHolder
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.RemoteException
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.MenuItem
import android.view.View
import android.webkit.WebView

import androidx.appcompat.app.P_2
import androidx.appcompat.app.Q_2
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.s1_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.E_2
import androidx.core.view.I0_2
import androidx.core.view.b0_2
import androidx.core.view.y_2
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.Preference

import boundary.BoundaryReflection
import callback.ValueCallback

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.material.navigation.NavigationView
import com.yandex.div.core.expression.variables.e_2
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.divs.widgets.DivSwitchView
import com.yandex.div.json.expressions.h_2
import com.yandex.div2.o5
import com.yandex.div2.q0_2

import compat.ProviderQuery
import compat.ViewReference
import content.ContentInfoHolder
import contract.Callbacks
import coordinator.ChildLayoutParams
import executor.TaskExecutor
import extension.ExtensionHandler
import factory.ObjectFactory
import input.PlatformContentInfo
import menu.MenuBuilder
import menu.MenuCallback
import pager.PagerAccessibility
import recycle.InstancePool
import webkit.WebViewProviderFactory

import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.A_2

import org.chromium.support_lib_boundary.DropDataContentProviderBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

class TaggedViewHelper : OnUserEarnedRewardListener, y_2, ProviderQuery, ObjectFactory, MenuCallback, ViewCommand,
    Callbacks, WebViewProviderFactory, e_2 {

    /**
     * Fixed at construction; it chooses the menu-callback branch and what the kind-only
     * constructor allocates.
     */
    val kind: Int
    /**
     * Mutable and untyped; callers must keep it consistent with kind, because methods cast it
     * without checking.
     */
    var payload: Any? = null

    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Kind 6 gets a WeakHashMap, 16 an AtomicInteger at 0, 17 an AtomicBoolean at false, 25 the
     * insertion-ordered map used by getPathValue and putPathValue, and 27 an empty Rect; any other
     * kind leaves payload null.
     */
    constructor(kind: Int) {
        this.kind = kind
        payload =
            when (kind) {
                6 -> WeakHashMap<Any?, Any?>()
                16 -> AtomicInteger(0)
                17 -> AtomicBoolean(false)
                25 -> LinkedHashMap<Any?, Any?>()
                27 -> Rect()
                else -> null
            }
    }

    /**
     * Kind 4; hasExtensions and the preprocess, bind and unbind loops iterate this list in its own
     * order.
     */
    constructor(extensionHandlers: List<ExtensionHandler>) : this(extensionHandlers, 4)

    /**
     * Kind 29; blur uses this RenderScript context for every allocation and script it creates.
     */
    constructor(renderScript: RenderScript) : this(renderScript, 29)

    /**
     * On API 30 and above the view goes into an E_2 whose d field is then set to the same view;
     * below that it goes into a ViewReference. Kind is 15 either way.
     */
    constructor(view: View) : this(
        if (Build.VERSION.SDK_INT >= 30) {
            E_2(view).also { it.d = view }
        } else {
            ViewReference(view)
        },
        15
    )

    /**
     * Only the callback becomes the payload, under kind 19; the tag and scope are not stored.
     */
    constructor(tag: String, callback: ValueCallback, scope: A_2) : this(callback, 19)

    /**
     * API 25 and above uses PlatformContentInfo, older levels a ContentInfoHolder built with an
     * extra 5; both are stored under kind 8.
     */
    constructor(uri: Uri, description: ClipDescription, secondaryUri: Uri) : this(
        if (Build.VERSION.SDK_INT >= 25) {
            PlatformContentInfo(uri, description, secondaryUri)
        } else {
            ContentInfoHolder(uri, description, secondaryUri, 5)
        },
        8
    )

    /**
     * The unstable client may be null when no provider serves the uri; query then returns null,
     * and close must be called to release a non-null client.
     */
    constructor(context: Context, uri: Uri) : this(
        context.contentResolver.acquireUnstableContentProviderClient(uri),
        7
    )

    private fun ignoreMenu(menu: MenuBuilder) {}

    private fun skipMenu(menu: MenuBuilder) {}

    /**
     * A null value leaves the switch untouched; a non-Boolean value fails the cast.
     */
    override fun a(value: Any?) {
        val checked = value as Boolean?
        if (checked != null) {
            (payload as DivSwitchView).isChecked = checked
        }
    }

    /**
     * Kinds 9 and 13 never consume the item; 12 only checks the payload type and returns false; 11
     * goes through the action menu view to its toolbar; every other kind uses the NavigationView
     * listener.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        when (kind) {
            9 -> return false

            11 -> {
                // The B listener must be a ViewReference around a Toolbar. toolbar.H.a(item) is
                // tried first, and the J callback, cast to P_2, is consulted only when that
                // returns false, with 0 as its first argument.
                val listener = (payload as ActionMenuView).B
                var handled = false
                if (listener != null) {
                    val toolbar = (listener as ViewReference).view as Toolbar
                    val consumed =
                        if (toolbar.H.a(item)) {
                            true
                        } else {
                            val menuCallback = toolbar.J
                            if (menuCallback != null) (menuCallback as P_2).a.b.onMenuItemSelected(0, item) else false
                        }
                    // handled stays false when there is no listener or neither path consumed the
                    // item.
                    if (consumed) {
                        handled = true
                    }
                }
                return handled
            }

            12 -> {
                // The cast throws for a wrong payload, even though the item is then ignored.
                payload as PagerAccessibility
                return false
            }

            13 -> return false

            else -> {
                // Returns false when no selection listener is set on the navigation view.
                val listener = (payload as NavigationView).k
                return listener != null && listener.onNavigationItemSelected(item)
            }
        }
    }

    /**
     * The selection is fixed to one "query = ?" placeholder, so selectionArgs must supply exactly
     * one value. There is no sort order or cancellation signal. A missing client or a
     * RemoteException yields null instead of an error.
     */
    override fun query(uri: Uri, projection: Array<String>, selectionArgs: Array<String>): Cursor? {
        val client = payload as ContentProviderClient? ?: return null
        return try {
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            null
        }
    }

    /**
     * Releases the client if one was acquired; queries should happen before this call.
     */
    override fun close() {
        val client = payload as ContentProviderClient?
        client?.release()
    }

    /**
     * The factory's raw result is handed with the target interface to BoundaryReflection.castTo,
     * and the returned object is cast to that interface. The drop-data, statics and converter
     * getters below follow the same pattern.
     */
    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface {
        return BoundaryReflection.castTo(
            WebViewProviderBoundaryInterface::class.java,
            (payload as WebViewProviderFactoryBoundaryInterface).createWebView(view)
        ) as WebViewProviderBoundaryInterface
    }

    /**
     * Registers the listener on the DivSwitchView payload, the same switch whose checked state a()
     * sets.
     */
    override fun d(listener: ValueCallback) {
        (payload as DivSwitchView).setOnCheckedChangeListener(listener)
    }

    /**
     * The payload must be an s1_2. Its fields a through g are passed positionally to the d_2
     * constructor as four TaskExecutors, two b_2 instances and one InstancePool, so reordering the
     * fields changes which argument each one fills.
     */
    override fun create(): Any {
        val config = payload as s1_2
        return com.bumptech.glide.load.engine.d_2(
            config.a as TaskExecutor,
            config.b as TaskExecutor,
            config.c as TaskExecutor,
            config.d as TaskExecutor,
            config.e as com.bumptech.glide.load.engine.b_2,
            config.f as com.bumptech.glide.load.engine.b_2,
            config.g as InstancePool
        )
    }

    /**
     * Unlike the other getters, the feature list is returned as is, without castTo.
     */
    override fun getSupportedFeatures(): Array<String> {
        return (payload as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * Kind 9: when delegate.a.a.p() is true, the window callback gets onPanelClosed with 108.
     * Otherwise onMenuOpened with 108 is sent only if onPreparePanel(0, null, menu) returns true.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        when (kind) {
            9 -> {
                val delegate = payload as Q_2
                val windowCallback = delegate.b
                if (delegate.a.a.p()) {
                    windowCallback.onPanelClosed(108, menu)
                } else if (windowCallback.onPreparePanel(0, null, menu)) {
                    windowCallback.onMenuOpened(108, menu)
                }
            }

            // Kind 11 forwards to the action menu view's w callback when one is set.
            11 -> {
                val callback = (payload as ActionMenuView).w
                callback?.onMenuModeChange(menu)
            }

            12 -> {}

            // Kind 13: unless the presenter exists and its m() returns true, every provider in
            // H.b, cast to the fragment P_2, receives s(menu). The P callback is then notified
            // either way.
            13 -> {
                val toolbar = payload as Toolbar
                val presenter = toolbar.b.u
                if (presenter == null || !presenter.m()) {
                    @Suppress("UNCHECKED_CAST")
                    for (provider in toolbar.H.b as CopyOnWriteArrayList<androidx.core.view.t_2>) {
                        (provider as androidx.fragment.app.P_2).a.s(menu)
                    }
                }
                val callback = toolbar.P
                callback?.onMenuModeChange(menu)
            }

            else -> {}
        }
    }

    override fun getDropDataProvider(): DropDataContentProviderBoundaryInterface {
        return BoundaryReflection.castTo(
            DropDataContentProviderBoundaryInterface::class.java,
            (payload as WebViewProviderFactoryBoundaryInterface).dropDataProvider
        ) as DropDataContentProviderBoundaryInterface
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryReflection.castTo(
            StaticsBoundaryInterface::class.java,
            (payload as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryReflection.castTo(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (payload as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter
        ) as WebkitToCompatConverterBoundaryInterface
    }

    /**
     * h(false) runs only when j(typeface) returns true; otherwise the call has no effect.
     */
    fun applyFont(typeface: Typeface) {
        val textHelper = payload as com.google.android.material.internal.b_2
        if (textHelper.j(typeface)) {
            textHelper.h(false)
        }
    }

    /**
     * Handlers run in list order, and only those whose matches(div) is true; nothing runs when
     * hasExtensions is false.
     */
    @Suppress("UNCHECKED_CAST")
    fun beforeBindView(divView: Div2View?, resolver: h_2, view: View, div: o5) {
        if (hasExtensions(div)) {
            for (handler in payload as List<ExtensionHandler>) {
                if (handler.matches(div)) {
                    handler.beforeBindView(divView, resolver, view, div)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun bindView(divView: Div2View?, resolver: h_2, view: View, div: o5) {
        if (hasExtensions(div)) {
            for (handler in payload as List<ExtensionHandler>) {
                if (handler.matches(div)) {
                    handler.bindView(divView, resolver, view, div)
                }
            }
        }
    }

    /**
     * A radius of 0 returns the same bitmap instance; any other radius returns a new bitmap. The
     * blur intrinsic accepts radii only in (0, 25].
     */
    fun blur(bitmap: Bitmap, radius: Int): Bitmap {
        val renderScript = payload as RenderScript
        if (radius == 0) {
            return bitmap
        }
        // The blur script supports radii up to 25, larger ones are emulated by downscaling.
        var blurRadius = radius
        val scale: Float
        // Example: radius 50 gives scale 2.0 and blurRadius 25, so a 100x80 bitmap is blurred at
        // 50x40. The result keeps that reduced size and is not scaled back up.
        if (blurRadius > 25) {
            scale = blurRadius * 1.0f / 25
            blurRadius = 25
        } else {
            scale = 1.0f
        }
        val result =
            if (scale == 1.0f) {
                // Scale 1.0 blurs a copy in the source config; larger radii use a
                // nearest-neighbour downscale, because the filter flag is false.
                bitmap.copy(bitmap.config, false)
            } else {
                Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width / scale).toInt(),
                    (bitmap.height / scale).toInt(),
                    false
                )
            }
        // Input and output share the type derived from result, and U8_4 selects four 8-bit
        // channels per pixel. The blurred output is copied back into result, then both allocations
        // and the script are destroyed to free RenderScript resources.
        val input = Allocation.createFromBitmap(renderScript, result)
        val output = Allocation.createTyped(renderScript, input.type)
        val script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        script.setRadius(blurRadius.toFloat())
        script.setInput(input)
        script.forEach(output)
        output.copyTo(result)
        input.destroy()
        output.destroy()
        script.destroy()
        return result
    }

    /**
     * Reads from the kind-25 map of key to (path to value). It locks the same outer map as
     * putPathValue, and a missing key or path gives null.
     */
    @Suppress("UNCHECKED_CAST")
    fun getPathValue(key: String?, path: String): String? {
        val values = payload as LinkedHashMap<String?, MutableMap<String?, String?>>
        synchronized(values) {
            val map = values[key]
            return map?.get(path)
        }
    }

    /**
     * Short-circuit order means the handler list is cast only after div is known to have a
     * non-empty extensions collection.
     */
    fun hasExtensions(div: o5): Boolean {
        val extensions = div.extensions as Collection<*>?
        return extensions != null && !extensions.isEmpty() && !(payload as List<*>).isEmpty()
    }

    /**
     * Locking on the class object serializes callers across all instances. Current comes from
     * h().o for the key, with null read as 0, and current+1 (Int.MAX_VALUE wraps to 0) is passed
     * to h().l inside a transaction. Current is returned if it lies in [0, maxId]; otherwise 1 is
     * written outside the transaction and 0 is returned. Example: stored 5 with maxId 10 returns 5
     * and leaves 6; stored 11 returns 0 and leaves 1.
     */
    fun nextJobId(maxId: Int): Int {
        var id = 0
        synchronized(TaggedViewHelper::class.java) {
            val database = payload as WorkDatabase
            database.beginTransaction()
            var current = 0
            try {
                val stored = database.h().o("next_job_scheduler_id")
                current = stored?.toInt() ?: 0
                val next = if (current == Int.MAX_VALUE) 0 else current + 1
                database.h().l(Preference("next_job_scheduler_id", next.toLong()))
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            if (current >= 0 && current <= maxId) {
                id = current
            } else {
                (payload as WorkDatabase).h().l(Preference("next_job_scheduler_id", 1L))
            }
        }
        return id
    }

    /**
     * Insets equal to the stored layout.p skip all work, including requestLayout. Otherwise q
     * becomes result.d() > 0, and drawing stays enabled if q is set or a background exists. While
     * result.a.m() is false, each fitsSystemWindows child with a behavior receives the previous
     * behavior's output in child order, stopping once m() turns true.
     */
    override fun onApplyWindowInsets(view: View, insets: I0_2): I0_2 {
        var result = insets
        val layout = payload as CoordinatorLayout
        if (!Objects.equals(layout.p, result)) {
            layout.p = result
            val drawStatusBarBackground = result.d() > 0
            layout.q = drawStatusBarBackground
            layout.setWillNotDraw(!drawStatusBarBackground && layout.background == null)
            if (!result.a.m()) {
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    val child = layout.getChildAt(i)
                    b0_2.a
                    if (child.fitsSystemWindows) {
                        val behavior = (child.layoutParams as ChildLayoutParams).behavior
                        if (behavior != null) {
                            result = behavior.onApplyWindowInsets(layout, child, result)
                            if (result.a.m()) {
                                break
                            }
                        }
                    }
                }
            }
            layout.requestLayout()
        }
        return result
    }

    /**
     * The reward item is not read; the holder's callback is simply notified.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        (payload as RewardedAdHolder).callback.onUserEarnedReward()
    }

    /**
     * Example: currentItem 2 calls f(3, true) on the target pager, but only when its s flag is
     * set. The method returns true whether or not the pager moved.
     */
    override fun perform(view: View, arguments: CommandArguments?): Boolean {
        val pager = view as ViewPager2
        val accessibility = payload as PagerAccessibility
        val item = pager.currentItem + 1
        val target = accessibility.target as ViewPager2
        if (target.s) {
            target.f(item, true)
        }
        return true
    }

    /**
     * The o_2 visitor is built with this helper, the callback and the resolver, walks div through
     * b0, and then its b list is returned.
     */
    fun collect(div: q0_2, resolver: h_2, callback: com.yandex.div.core.t_2?): ArrayList<*> {
        val visitor = com.yandex.div.core.view2.o_2(this, callback, resolver)
        visitor.b0(div, resolver)
        return visitor.b
    }

    /**
     * Same filtering as bindView, but handlers get only the div and resolver, with no view.
     */
    @Suppress("UNCHECKED_CAST")
    fun preprocess(div: o5, resolver: h_2) {
        if (hasExtensions(div)) {
            for (handler in payload as List<ExtensionHandler>) {
                if (handler.matches(div)) {
                    handler.preprocess(div, resolver)
                }
            }
        }
    }

    /**
     * The first write for a key creates its inner map, and a repeated path overwrites the earlier
     * value. Locking the outer map keeps this consistent with getPathValue.
     */
    @Suppress("UNCHECKED_CAST")
    fun putPathValue(key: String?, path: String?, value: String?) {
        synchronized(payload as LinkedHashMap<*, *>) {
            val values = payload as LinkedHashMap<String?, MutableMap<String?, String?>>
            var map = values[key]
            if (map == null) {
                map = LinkedHashMap()
                values[key] = map
            }
            map[path] = value
        }
    }

    /**
     * Same filtering as bindView; unlike the bind methods, divView must be non-null here.
     */
    @Suppress("UNCHECKED_CAST")
    fun unbindView(divView: Div2View, resolver: h_2, view: View, div: o5) {
        if (hasExtensions(div)) {
            for (handler in payload as List<ExtensionHandler>) {
                if (handler.matches(div)) {
                    handler.unbindView(divView, resolver, view, div)
                }
            }
        }
    }

    companion object {
        /**
         * preScale(-1, 1) mirrors the x axis, and createBitmap applies it to the full source
         * rectangle without filtering. The density is fixed at 160 rather than copied from the
         * source.
         */
        @JvmStatic
        fun flipHorizontally(bitmap: Bitmap): Bitmap {
            val matrix = Matrix()
            matrix.preScale(-1.0f, 1.0f)
            val result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
            result.density = 160
            return result
        }
    }
}
