/*
 * Runs one deferred action per instance: the constructor stores a target and an integer kind, and
 * run() casts the target to the type that kind expects and performs the matching action. Most
 * kinds forward to a static helper. Kinds 3, 4, 9, 11 and 12 do their work inline: recreating an
 * activity, continuing a side sheet settle, running a pending callback once, loading emoji font
 * metadata, and dispatching pause and stop lifecycle events. A target whose type does not match
 * its kind fails with ClassCastException only when run() is called.
 */
package ads.callback

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.os.Trace
import androidx.activity.m_2
import androidx.lifecycle.G_2
import androidx.lifecycle.Lifecycle
import androidx.room.RoomTrackingLiveData
import androidx.room.`RoomTrackingLiveData$observer$1`
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.chartboost.sdk.impl.c_2
import com.chartboost.sdk.impl.sb
import com.velvovik.adapters.applovin.core.zz
import com.velvovik.adapters.google.zt
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.common.util.concurrent.t_2
import com.ironsource.adapters.yandex.banner.zr
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import compat.ActivityRecreation
import compat.RecreationCallbacks
import emoji.EvaluatorContext
import fonts.FileMapping
import io.appmetrica.analytics.modulesapi.internal.client.ClientContext
import io.appmetrica.analytics.reporterextension.internal.ReporterExtensionClientModuleEntryPoint
import sheet.SettleTracker
import typeface.TypefaceFactory

/**
 * Runs one of several deferred actions on [target], chosen by [kind].
 */
class RunnableDispatch(
    val target: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        // Kinds 0 through 28 are matched explicitly, and any other value, negative ones included,
        // goes to the final else branch.
        when (kind) {
            0 -> c_2.a(target as c_2)
            1 -> sb.a(target as sb)
            2 -> ReporterExtensionClientModuleEntryPoint.b(target as ClientContext)
            3 -> {
                val activity = target as Activity
                // A finishing activity is left alone, so neither recreate nor the reflective
                // relaunch happens.
                if (!activity.isFinishing) {
                    val handler = ActivityRecreation.mainHandler
                    val relaunchMethod = ActivityRecreation.relaunchMethod
                    val sdk = Build.VERSION.SDK_INT
                    // On API 28 and above the plain recreate is always used and the reflected
                    // members are never touched.
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // Before API 28, relaunch through the reflected members when they are available.
                        if ((sdk != 26 && sdk != 27 || relaunchMethod != null) &&
                            (ActivityRecreation.stopMethod != null || ActivityRecreation.legacyStopMethod != null)
                        ) {
                            try {
                                // The token and thread are read reflectively from the activity. If
                                // either is null, the inner blocks are skipped and control reaches
                                // the plain recreate at the end.
                                val token = ActivityRecreation.tokenField.get(activity)
                                if (token != null) {
                                    val thread = ActivityRecreation.threadField.get(activity)
                                    if (thread != null) {
                                        val application = activity.application
                                        val callbacks = RecreationCallbacks(activity)
                                        // The callbacks are registered with the application before
                                        // the relaunch is triggered, and the first posted
                                        // runnable, holding the callbacks and token, is queued on
                                        // the main handler, so it runs after the current
                                        // main-thread work.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        handler.post(t_2(1, callbacks, token))
                                        // Only API 26 and 27 invoke the reflected relaunch method
                                        // on the thread object with the token and fixed arguments.
                                        // Other versions below 28 call recreate while the
                                        // callbacks are registered.
                                        val legacy = sdk == 26 || sdk == 27
                                        try {
                                            if (legacy) {
                                                relaunchMethod.invoke(
                                                    thread, token, null, null, 0, false, null, null, false, false
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // Because this is in a finally block, the second
                                            // runnable, carrying the application and callbacks, is
                                            // posted even when the relaunch throws. The exception
                                            // then reaches the outer catch and ends in the plain
                                            // recreate.
                                            handler.post(t_2(2, application, callbacks))
                                        }
                                        // Returning here keeps a successful relaunch from being
                                        // followed by the fallback recreate below.
                                        return
                                    }
                                }
                            } catch (e: Throwable) {
                                // Falls back to a plain recreate below.
                            }
                        }
                        // Reached when the precondition fails, when the token or thread is null,
                        // or after any throw inside the try.
                        activity.recreate()
                    }
                }
            }
            4 -> {
                val pending = target as SettleTracker
                pending.posted = false
                val behavior = pending.owner as SideSheetBehavior<*>
                // A null helper is treated like a finished settle: the state is applied only if
                // behavior.i is 2.
                val helper = behavior.j
                // While the helper still moves the sheet a step, settling continues toward the same
                // target state. Otherwise the state is applied only when behavior.i is 2.
                if (helper != null && helper.continueSettling(true)) {
                    pending.settleTo(pending.targetState)
                } else {
                    if (behavior.i == 2) {
                        behavior.a(pending.targetState)
                    }
                }
            }
            5 -> zr.a(target as zr)
            6 -> com.ironsource.adapters.yandex.interstitial.zr.a(target as com.ironsource.adapters.yandex.interstitial.zr)
            7 -> com.ironsource.adapters.yandex.rewardedvideo.zr.b(target as com.ironsource.adapters.yandex.rewardedvideo.zr)
            8 -> LevelPlayNativeAd.c(target as LevelPlayNativeAd)
            9 -> {
                val update = target as m_2
                val runnable = update.c
                // The stored runnable runs once and is then cleared, so running this dispatch
                // again does nothing. If run() throws, c keeps its value.
                if (runnable != null) {
                    runnable.run()
                    update.c = null
                }
            }
            10 -> androidx.activity.p_2.a(target as androidx.activity.p_2)
            11 -> {
                val emojiCompatInitializationTask = target as androidx.emoji2.text.t_2
                synchronized(emojiCompatInitializationTask.e) {
                    // The check for a null callback is made under lock e. With no callback
                    // registered, nothing is loaded and a() is not called.
                    if (emojiCompatInitializationTask.i == null) return
                }
                try {
                    // Only resultCode 0 continues. Any other code, 2 included, reaches the throw,
                    // for example resultCode 1 gives "fetchFonts result is not OK. (1)", which the
                    // catch below passes to E before a() runs.
                    val result = emojiCompatInitializationTask.d()
                    val resultCode = result.resultCode
                    if (resultCode == 2) {
                        synchronized(emojiCompatInitializationTask.e) {
                        }
                    }
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    var typeface: Typeface?
                    val metadataRepoLoader: EvaluatorContext = try {
                        // The two trace sections nest. The inner finally closes the metadata
                        // section before the outer finally closes the typeface section, so begin
                        // and end stay paired even when typeface creation or mapping throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        // The font request must be set.
                        emojiCompatInitializationTask.d!!
                        val context = emojiCompatInitializationTask.b
                        val entries = arrayOf(result)
                        typeface = TypefaceFactory.impl.createFromFonts(context, entries, 0)
                        val buffer = FileMapping.mapFile(emojiCompatInitializationTask.b, result.uri)
                        // A null buffer or null typeface turns into the failure path through E
                        // rather than a partly built result.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EvaluatorContext(typeface, com.bumptech.glide.c_2.g0(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(emojiCompatInitializationTask.e) {
                        // The callback is read again under the lock. If it is null by then, the
                        // built result is dropped and only a() runs.
                        val loaderCallback = emojiCompatInitializationTask.i
                        loaderCallback?.F(metadataRepoLoader)
                    }
                    // a() is called on both the success and the failure path.
                    emojiCompatInitializationTask.a()
                } catch (t: Throwable) {
                    synchronized(emojiCompatInitializationTask.e) {
                        val loaderCallback = emojiCompatInitializationTask.i
                        loaderCallback?.E(t)
                    }
                    emojiCompatInitializationTask.a()
                }
            }
            12 -> {
                val launchRunnable = target as G_2
                val launchedEvent = launchRunnable.g
                // Pause and stop are decided separately. For example, c=0 and b=0 dispatches
                // ON_PAUSE, sets d, then dispatches ON_STOP and sets e. With c=1, b=0 and d still
                // false, nothing is dispatched.
                if (launchRunnable.c == 0) {
                    launchRunnable.d = true
                    launchedEvent.c(Lifecycle.Event.ON_PAUSE)
                }
                if (launchRunnable.b == 0 && launchRunnable.d) {
                    launchedEvent.c(Lifecycle.Event.ON_STOP)
                    launchRunnable.e = true
                }
            }
            13 -> `RoomTrackingLiveData$observer$1`.a(target as RoomTrackingLiveData<*>)
            14 -> AppLovinFullscreenActivity.b(target as AppLovinFullscreenActivity)
            15 -> MessagingServiceImpl.d(target as CommunicatorMessageImpl)
            16 -> MaxFullscreenAdImpl.i(target as MaxFullscreenAdImpl)
            17 -> MaxFullscreenAdImpl.b_2.d(target as MaxFullscreenAdImpl.b_2)
            18 -> com.applovin.impl.sdk.b_2.a(target as com.applovin.impl.sdk.b_2)
            19 -> com.applovin.impl.sdk.f_2.a(target as com.applovin.impl.sdk.f_2)
            20 -> com.applovin.impl.sdk.l_2.b(target as com.applovin.impl.sdk.l_2)
            21 -> com.applovin.impl.sdk.network.b_2.d(target as com.applovin.impl.sdk.network.b_2)
            22 -> MaxNativeAdView.c(target as MaxNativeAdView)
            23 -> MaxAdPlacer.c(target as MaxAdPlacer)
            24 -> zz.a(target as MaxAdView)
            25 -> com.velvovik.adapters.exchange.rendering.models.g_2.a(target as com.velvovik.adapters.exchange.rendering.models.g_2)
            26 -> com.velvovik.adapters.exchange.rendering.models.h_2.c(target as com.velvovik.adapters.exchange.rendering.models.h_2)
            27 -> com.velvovik.adapters.exchange.rendering.mraid.methods.i_2.b(target as com.velvovik.adapters.exchange.rendering.mraid.methods.i_2)
            28 -> com.velvovik.adapters.exchange.rendering.views.webview.e_2.a(target as com.velvovik.adapters.exchange.rendering.views.webview.e_2)
            else -> zt.a(target as zt)
        }
    }
}
