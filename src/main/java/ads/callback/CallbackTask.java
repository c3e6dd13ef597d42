/*
 * Wraps one deferred call in a reusable Runnable. A caller picks a constructor and hands over up
 * to four arguments plus an opcode, and the task keeps them in four final fields. When run is
 * called, the opcode selects one static method, and the fields are cast and passed to it in the
 * order that method expects. Tasks share no state and return nothing, so each one carries its own
 * arguments and can be queued on its own.
 */
package ads.callback;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.a1_2;
import com.applovin.impl.g0_2;
import com.applovin.impl.h2_2;
import com.applovin.impl.h_2;
import com.applovin.impl.i_2;
import com.applovin.impl.l2;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.y1;
import com.applovin.impl.z1;
import com.applovin.sdk.AppLovinAd;
import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.impl.c_2;
import com.chartboost.sdk.impl.u2_2;
import com.velvovik.adapters.applovin.wrapper.zr;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationBannerAdRequest;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.ump.FormError;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.media.G6;
import com.inmobi.media.S7;
import com.inmobi.media.f5_2;
import com.inmobi.media.hd;
import com.inmobi.media.id;
import com.inmobi.media.z6;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.cs;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.ur;
import com.ironsource.wr;
import com.vungle.ads.internal.VungleInitializer;
import com.vungle.ads.internal.downloader.AssetDownloadListener;
import com.vungle.ads.internal.downloader.DownloadRequest;
import com.vungle.ads.internal.load.BaseAdLoader;
import com.vungle.ads.internal.load.BaseAdLoader$assetDownloadListener$1;
import com.vungle.ads.internal.load.MraidJsLoader$downloadJs$1$2;
import com.vungle.ads.internal.model.AdPayload;
import com.yandex.mobile.ads.impl.g21;
import com.yandex.mobile.ads.impl.yt0;

import initializer.InitCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// Runnable that forwards its stored arguments to one of several static callbacks, chosen by opcode.
public final class CallbackTask implements Runnable {

    /**
     * Selects the target in run. Values 0 to 28 each have their own case, and any other value,
     * negatives included, reaches the default branch.
     */
    public final int opcode;
    /**
     * Each constructor assigns the four slots by parameter name, not by position, so the slot a
     * value lands in depends on the constructor chosen. run then reads the slots in whatever order
     * its case needs.
     */
    public final Object first;
    public final Object second;
    public final Object fourth;
    public final Object third;

    /**
     * Overload for a call whose second and third arguments are Strings: they go to third and
     * fourth, and the fourth argument goes to second. For example, new CallbackTask(a, "x", "y",
     * b, 0) stores a, b, "x", "y" in first, second, third, fourth, so run calls c_2.a(a, b, "x",
     * "y").
     */
    public CallbackTask(Object first, String third, String fourth, Object second, int opcode) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Takes the String for third as its leading argument and any Comparable, such as a String, for
     * fourth. The two Objects after it become first and second.
     */
    public CallbackTask(String third, Object first, Object second, Comparable fourth, int opcode) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * The String just before the opcode is stored in third, while the third Object parameter fills
     * fourth.
     */
    public CallbackTask(Object first, Object second, Object fourth, String third, int opcode) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * General form with no static typing: arguments map straight across from first to fourth, and
     * every cast is left to run.
     */
    public CallbackTask(Object first, Object second, Object third, Object fourth, int opcode) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Uses the same slot mapping as the first constructor, except that fourth may be any Object.
     * For a call like (a, "x", "y", b, op), the first constructor is chosen as the more specific
     * one.
     */
    public CallbackTask(Object first, String third, Object second, Object fourth, int opcode) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Nothing is checked when the task is built, so a slot holding the wrong type throws
     * ClassCastException here, when the task runs. Because the fields are final, running the same
     * task twice repeats the same call with the same arguments.
     */
    @Override
    public void run() {
        switch (opcode) {
            case 0:
                c_2.a((Ad) first, (c_2) second, (String) third,
                        (String) fourth);
                break;
            case 1:
                u2_2.a((u2_2) first, (String) third, (String) fourth,
                        (StartCallback) second);
                break;
            case 2:
                IronSourceNativeAdAdapter.a((IronSourceNativeAdAdapter) first, (JSONObject) second, (NativeAdSmashListener) fourth, (String) third);
                break;
            case 3:
                LevelPlayNativeAd.b((LevelPlayNativeAd) first, (AdapterNativeAdData) second, (AdapterNativeAdViewBinder) third, (AdInfo) fourth);
                break;
            case 4:
                a1_2.b((a1_2) first, (com.applovin.impl.adview.a_2) second, (Activity) fourth, (String) third);
                break;
            case 5:
                h2_2.e((h2_2) first, (Activity) third, (AppLovinFullscreenAdViewObserver) fourth, (ViewGroup) second);
                break;
            case 6:
                i_2.a((i_2) first, (i_2.b_2) second, (String) third,
                        (String) fourth);
                break;
            case 7:
                l2.r((AppLovinAdViewEventListener) first, (AppLovinAd) second, (AppLovinAdView) third, (AppLovinAdViewDisplayErrorCode) fourth);
                break;
            case 8:
                MaxFullscreenAdImpl.g((MaxFullscreenAdImpl) first, (Activity) second, (Context) third, (h_2) fourth);
                break;
            case 9:
                MaxFullscreenAdImpl.d((MaxFullscreenAdImpl) first, (String) third, (String) fourth,
                        (Activity) second);
                break;
            case 10:
                // The slots are passed out of field order here: third becomes the first argument
                // and first becomes the third.
                com.applovin.impl.privacy.cmp.a_2.g((g0_2) third, (com.applovin.impl.privacy.cmp.a_2.a_3) fourth, (com.applovin.impl.privacy.cmp.a_2) first, (FormError) second);
                break;
            case 11:
                EventServiceImpl.b((EventServiceImpl) first, (String) third, (Map) second, (Map) fourth);
                break;
            case 12:
                com.applovin.impl.sdk.c_2.b((com.applovin.impl.sdk.c_2) first, (File) second, (com.applovin.impl.sdk.c_2.c_3) third, (com.applovin.impl.sdk.c_2.a_2) fourth);
                break;
            case 13:
                // Third leads here as well, so the String given to the constructor is the first
                // argument and first comes second.
                ImageViewUtils.e((String) third, (com.applovin.impl.sdk.k_2) first, (ImageView) second, (Uri) fourth);
                break;
            case 14:
                z1.a((z1) first, (String) third, (y1) second, (JSONObject) fourth);
                break;
            case 15:
                zr.a((MediationAd) first, (zr) second, (MediationBannerAdRequest) third, (Bundle) fourth);
                break;
            case 16:
                com.velvovik.adapters.exchange.rendering.mraid.methods.e_2.e((com.velvovik.adapters.exchange.rendering.mraid.methods.e_2) first, (View) second, (com.velvovik.adapters.exchange.rendering.models.internal.c_2) third, (com.velvovik.adapters.exchange.rendering.mraid.methods.e_2.b_2) fourth);
                break;
            case 17:
                com.velvovik.adapters.exchange.rendering.mraid.methods.g_2.a((com.velvovik.adapters.exchange.rendering.mraid.methods.g_2) first, (String) third, (Context) second, (com.velvovik.adapters.exchange.rendering.mraid.methods.a_2) fourth);
                break;
            case 18:
                MediaSourceEventListener.EventDispatcher.d((MediaSourceEventListener.EventDispatcher) first, (MediaSourceEventListener) second,
                        (MediaSource.MediaPeriodId) third, (MediaLoadData) fourth);
                break;
            case 19:
                UserMetadata.c((UserMetadata) first, (String) third, (Map) second, (List) fourth);
                break;
            case 20:
                G6.a((G6) first, (Context) second, (String) third, (z6) fourth);
                break;
            case 21:
                S7.a((String) third, (S7) first, (JSONObject) second, (String) fourth);
                break;
            case 22:
                hd.b((com.inmobi.media.h_2) first, (AdConfig) second, (id) third, (f5_2) fourth);
                break;
            case 23:
                InMobiSdk.a((Context) first, (SdkInitializationListener) second,
                        (String) third, (JSONObject) fourth);
                break;
            case 24:
                // Both second and fourth are cast to Context, so a task for this opcode must carry
                // a Context in each of those slots, whether or not it is the same object.
                cs.i((ur) first, (Context) second, (wr) third, (Context) fourth);
                break;
            case 25:
                VungleInitializer.a((Context) first, (String) third, (VungleInitializer) second, (InitCallback) fourth);
                break;
            case 26:
                BaseAdLoader$assetDownloadListener$1.a((File) first, (BaseAdLoader$assetDownloadListener$1) second, (DownloadRequest) third, (BaseAdLoader) fourth);
                break;
            case 27:
                // Opcodes 27 and 28 call two different static methods of the same class. Case 27
                // expects Files in first, second and fourth, while case 28 expects a download
                // error in first and a request in second.
                MraidJsLoader$downloadJs$1$2.b((File) first, (File) second, (AdPayload) third, (File) fourth);
                break;
            case 28:
                MraidJsLoader$downloadJs$1$2.a((AssetDownloadListener.DownloadError) first, (DownloadRequest) second, (AdPayload) third, (File) fourth);
                break;
            // Any opcode outside 0 to 28 runs this call, so the slots must then hold a Context, a
            // yt0, a g21.a_2 and a g21, from first to fourth.
            default:
                g21.b((Context) first, (yt0) second, (g21.a_2) third, (g21) fourth);
        }
    }
}
