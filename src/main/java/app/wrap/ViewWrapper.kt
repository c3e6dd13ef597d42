/*
 * Adapts one untyped target object to many unrelated callback and reader interfaces, with the
 * integer kind choosing how some methods treat that target. Each constructor pairs a target type
 * with a kind, and each method casts the target to the type it expects. A method called on a
 * wrapper built with a different target type fails with ClassCastException. The stream methods
 * share one InputStream target: read8 and read16 decode big-endian bytes, read fills buffers, and
 * skip advances the stream.
 */
package app.wrap

import accessibility.CommandArguments
import accessibility.ViewCommand
import adcache.AdCache
import adentry.AdEntry
import adholder.AdHolder
import ads.AdLoadListener
import ads.AdRequest
import android.content.res.AssetManager
import android.net.Uri
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.TextView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import collection.LookupMap
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser.Reader.EndOfFileException
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.yandex.div.internal.widget.tabs.TabTitlesLayoutView
import common.Tab
import common.TabSelectedListener
import common.TypeHelper
import delivery.ResponseDelivery
import errors.ErrorLogger
import executor.HandlerExecutor
import imageheader.HeaderReader
import java.io.InputStream
import java.nio.channels.FileChannel
import java.util.Objects
import json.JsonTemplate
import loader.AssetFetcherFactory
import loader.AssetLoader
import loader.LoaderCache
import loader.LoaderFactory
import loader.LoaderRegistry
import loader.ModelLoader
import org.json.JSONObject
import request.Request
import response.Response
import store.TemplateStore
import tasks.Task
import templates.TemplateProvider
import text.TextHelper

class ViewWrapper(val target: Any, val kind: Int) : ViewCommand,
    LoaderFactory,
    AssetFetcherFactory,
    HeaderReader,
    ResponseDelivery,
    org.chromium.net.c_2,
    OnApplyWindowInsetsListener,
    TabSelectedListener,
    TypeHelper,
    AdLoadListener,
    TemplateProvider

{

    // The logger is not stored; kind 20 makes get read from the TemplateStore.
    constructor(target: TemplateStore, logger: ErrorLogger) : this(target, 20)

    // Kind 7 wraps an empty JSONObject, kind 8 wraps Uri.EMPTY, and any other kind wraps a
    // LoaderCache(500L).
    constructor(kind: Int) : this(
        when (kind) {
            7 -> JSONObject()
            8 -> Uri.EMPTY
            else -> LoaderCache(500L)
        },
        kind
    )

    // The HandlerExecutor target built here is the one enqueueRequest posts to.
    constructor(handler: Handler) :
        this(HandlerExecutor(handler, 2), 5)

    constructor(view: TextView) : this(TextHelper(view), 2)

    private fun tabUnselected(tab: Tab) {
    }

    // Kind 17 moves the wrapped ViewPager straight to the tab's position. Any other kind reaches a
    // pager through the titles view's J, which must itself be a ViewWrapper, and does nothing
    // while J is null.
    override fun onTabSelected(tab: Tab) {
        when (this.kind) {
            17 -> { val pager = target as ViewPager; pager.setCurrentItem(tab.position) }
            else -> {
                val listener = (target as TabTitlesLayoutView).J
                if (listener != null) {
                    val position = tab.position
                    ((listener as ViewWrapper).target as com.yandex.div.core.view2.divs.tabs.c_2).d.setCurrentItem(position)
                }
            }
        }
    }

    override fun read16(): Int {
        // The first byte becomes the high byte, so 0x12 then 0x34 gives 0x1234 (4660).
        return this.read8().toInt() shl 8 or this.read8().toInt()
    }

    override fun c(): FileChannel {
        val descriptor = (this.target as ParcelFileDescriptor)
        // A statSize of -1 means the descriptor is not a regular file. It is closed here so it
        // does not leak; on success, the auto-closing stream owns it.
        if (descriptor.statSize == -1L) { descriptor.close(); throw IllegalArgumentException("Not a file: $descriptor") }
        return ParcelFileDescriptor.AutoCloseInputStream(descriptor).channel
    }

    override fun getTemplate(id: String, json: JSONObject): JsonTemplate {
        when (this.kind) {
            else -> return com.mbridge.msdk.video.signal.communication.b_2.j(this, id, json)
        }
    }

    // One InputStream.read call may return fewer bytes than asked for, so this loops until length
    // bytes are in buffer or the stream ends. For example, with length 10, reads of 6 and then -1
    // return 6.
    override fun read(length: Int, buffer: ByteArray): Int {
        var offset = 0
        var read = 0
        while (offset < length) {
            read = (this.target as InputStream).read(buffer, offset, length - offset)
            if (read == -1) break
            offset += read
        }
        // The exception is thrown only if the stream ended before any byte arrived. A length of 0
        // returns 0 without reading.
        if (offset == 0 && read == -1) throw EndOfFileException()
        return offset
    }

    override fun defaultValue(): Any {
        return when (this.kind) {
            // Kind 7 yields the JSONObject, and every other kind casts the target to Uri.
            7 -> this.target as JSONObject
            else -> this.target as Uri
        }
    }

    override fun onTabReselected(tab: Tab) {
        when (this.kind) {
            // With kind 17, reselecting a tab does nothing.
            17 -> {}
            else -> {
                val titlesView = this.target as TabTitlesLayoutView
                // Nothing happens unless J is set and K is non-null. When the item at the tab's
                // position has a non-null action, that action is passed on with the "click"
                // source.
                if (titlesView.J == null) return
                val position = tab.position
                val items = titlesView.K
                if (items != null) {
                    val item = items.get(position) as com.yandex.div.core.view2.divs.tabs.a_2?
                    val action = if (item == null) null else item.a.c
                    if (action != null) {
                        val tabsBinder = ((titlesView.J as ViewWrapper).target as com.yandex.div.core.view2.divs.tabs.c_2).j
                        val context = tabsBinder.b
                        val actionBinder = tabsBinder.c
                        val divView = context.a
                        actionBinder.a(divView, context.b, action, "click", divView.actionHandler)
                    }
                }
            }
        }
    }

    override fun get(id: String): JsonTemplate? {
        when (this.kind) {
            // Returns null when the id has no template in the store.
            20 -> {
                val template = (this.target as TemplateStore).templates.get(id) as JsonTemplate?
                return if (template == null) null else template
            }
            else -> return (this.target as LookupMap).get(id) as JsonTemplate?
        }
    }

    override fun read8(): Short {
        val result = (this.target as InputStream).read()
        // A value of -1 would mean end of stream, so it is turned into an exception. Callers
        // therefore only ever see values from 0 to 255.
        if (result == -1) throw EndOfFileException()
        return result.toShort()
    }

    override fun openDataFetcher(assets: AssetManager, path: String): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.k_2(assets, path, 1)
    }

    override fun isValid(value: Any): Boolean {
        return when (this.kind) {
            // Uses the same kind split as defaultValue.
            7 -> value is JSONObject
            else -> value is Uri
        }
    }

    fun enqueueRequest(request: Request, response: Response, callback: com.google.common.util.concurrent.t_2) {
        // The flag is set under the request's lock, so other code that holds the same lock sees
        // it. It is set before the response task is posted.
        synchronized(request.lock) {
            request.responseDelivered = true
        }
        request.addMarker("post-response")
        (this.target as HandlerExecutor).execute(Task(request, response, callback, false, 10))
    }

    override fun build(registry: LoaderRegistry): ModelLoader {
        // The wrapper passes itself as the fetcher factory, so openDataFetcher serves this loader.
        return AssetLoader(0, this.target as AssetManager, this)
    }

    override fun onAdLoaded() {
        when (this.kind) {
            // Kind 19 stores the result as an AdEntry, and any other kind stores it as an
            // AdHolder, keyed by the request's key.
            19 -> with(this.target as Task) {
                (owner as AdCache).loadedAds.put((request as AdRequest).key, result as AdEntry)
            }
            else -> with(this.target as Task) {
                (owner as AdCache).loadedAds.put((request as AdRequest).key, result as AdHolder)
            }
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val appBar = this.target as AppBarLayout
        // Insets are kept only when the app bar fits system windows; otherwise null is kept.
        val newInsets = if (appBar.getFitsSystemWindows()) insets else null
        // The app bar is redrawn and laid out again only when the kept insets change. The insets
        // are always returned unconsumed.
        if (!Objects.equals(appBar.h, newInsets)) {
            appBar.h = newInsets
            appBar.setWillNotDraw(!(appBar.w != null && appBar.getTopInset() > 0))
            appBar.requestLayout()
        }
        return insets
    }

    override fun perform(v: View, arguments: CommandArguments?): Boolean {
        when (this.kind) {
            // Kind 0 acts on a DrawerLayout, and any other kind acts on a SwipeDismissBehavior.
            // Returning true means the command was handled.
            0 -> {
                val layout = (this.target as DrawerLayout)
                if (DrawerLayout.m(v) && layout.h(v) != 2) { layout.b(v, true); return true }
                return false
            }
            else -> {
                val behavior = this.target as SwipeDismissBehavior<*>
                if (!behavior.a(v)) return false
                // A layout direction of 1 is right-to-left.
                val isRTL: Boolean = v.getLayoutDirection() == 1
                val swipeDirection = behavior.e
                // The view moves a full width: left for direction 0 in RTL or 1 in LTR, otherwise
                // right. Alpha 0 then hides it, and the dismiss listener is told.
                v.offsetLeftAndRight(
                    if (swipeDirection == 0 && isRTL || swipeDirection == 1 && !isRTL) -v.getWidth() else v.getWidth()
                )
                v.setAlpha(0.0f)
                behavior.listener?.onDismiss(v)
                return true
            }
        }
    }

    override fun skip(total: Long): Long {
        val stream = this.target as InputStream
        // A negative count skips nothing and returns 0.
        if (total < 0) return 0
        var remaining = total
        while (remaining > 0) {
            var skipped = stream.skip(remaining)
            // InputStream.skip may return 0 before the end of the stream. Reading one byte tells a
            // stall apart from the end: for example, a total of 100 with skips of 40, then 0, then
            // a byte read leaves 59 to skip.
            if (skipped <= 0) {
                if (stream.read() == -1) break
                else skipped = 1
            }
            remaining -= skipped
        }
        return total - remaining
    }

}
