package com.velvovik.internal.content;

import api.AdError2;
import W4.a_2;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.widget.RelativeLayout;

import com.velvovik.mediation.api.MediationAdLoadCallback;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdLoader;
import com.velvovik.mediation.core.MediationAdapterBase;
import com.velvovik.internal.integration.IntegrationHelper;
import com.velvovik.internal.integration.IntegrationListener;
import com.velvovik.internal.services.ActivityHelper;
import com.velvovik.internal.services.AdCallbackDispatcher;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.util.ConditionVariable;
import com.google.android.exoplayer2.util.NetworkTypeObserver;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.google.android.material.datepicker.F_2;
import com.google.android.material.datepicker.i_2;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.util.concurrent.A_2;
import com.google.common.util.concurrent.u_2;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.media.B1_2;
import com.inmobi.media.C1;
import com.inmobi.media.C7;
import com.inmobi.media.G6;
import com.inmobi.media.I0_2;
import com.inmobi.media.Ic;
import com.inmobi.media.Mc;
import com.inmobi.media.N3_2;
import com.inmobi.media.P7;
import com.inmobi.media.Q0_2;
import com.inmobi.media.md;
import com.inmobi.media.rc;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Runs one of many deferred calls chosen by type, casting target and argument to what that call
 * expects. A type paired with the wrong objects throws ClassCastException only when run, not when
 * constructed.
 */
public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public ActionRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * A shortcut for type 1. Its parameters come argument first, then target, the reverse of the
     * three-argument constructor.
     */
    public ActionRunnable(MediationAdLoader argument, AbstractAdRequest target) {
        this.type = 1;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public void run() {
        // Each case returns right after its call, so no case falls through.
        switch (type) {
            case 0:
                AbstractAdRequest.loadSourceAd((AbstractAdRequest) target, (MediationAdapterBase) argument);
                return;
            case 1:
                AbstractAdRequest.runUiLoader((MediationAdLoader) argument, (AbstractAdRequest) target);
                return;
            case 2:
                LoadQueue.startLoad((AbstractAdRequest) target, (MediationAdLoadCallback) argument);
                return;
            case 3:
                AdLoader.notifyFailureSafely((AdLoader) target,
                        (AdError2) argument);
                return;
            case 4:
                AdController.notifyImpressionSafely((AdController) target,
                        (AdImpression) argument);
                return;
            case 5:
                IntegrationHelper.notifyListener((IntegrationHelper) target,
                        (IntegrationListener) argument);
                return;
            case 6:
                ActivityHelper.attachActivity((Activity) target,
                        (ActivityHelper) argument);
                return;
            case 7:
                AdCallbackDispatcher.dispatchAd((AdCallbackDispatcher) target,
                        (MediationAd) argument);
                return;
            case 8:
                AudioRendererEventListener.EventDispatcher.c((AudioRendererEventListener.EventDispatcher) target, (String) argument);
                return;
            case 9:
                DefaultAudioSink.a((AudioTrack) target, (ConditionVariable) argument);
                return;
            case 10:
                NetworkTypeObserver.a((NetworkTypeObserver)target, (NetworkTypeObserver.Listener)argument);
                return;
            case 11:
                Util.a((A_2)target,(u_2)argument);
                return;
            case 12:
                VideoRendererEventListener.EventDispatcher.f((VideoRendererEventListener.EventDispatcher) target,
                        (VideoSize) argument);
                return;
            case 13:
                VideoRendererEventListener.EventDispatcher.j((VideoRendererEventListener.EventDispatcher) target, (String) argument);
                return;
            case 14:
                VideoRendererEventListener.EventDispatcher.b((VideoRendererEventListener.EventDispatcher) target,
                        (Exception) argument);
                return;
            case 15:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView)target,(SurfaceTexture)argument);
                return;
            case 16:
                i_2 holder = (i_2) target;
                String text = (String) argument;
                TextInputLayout textInputLayout = holder.b;
                DateFormat format = holder.d;
                Context context = textInputLayout.getContext();
                String invalidFormat = context.getString(2131952119);
                // Spaces become no-break spaces (U+00A0), so the entered text is not split across
                // lines when the error wraps.
                String rangeError = String.format(context.getString(2131952121), text.replace(' ', '\u00A0'));
                long today = F_2.h().getTimeInMillis();
                // The date gets the same no-break treatment. The error is the three strings joined
                // by newlines.
                String firstAvailable = String.format(context.getString(2131952120), format.format(new Date(today)).replace(' ', '\u00A0'));
                textInputLayout.setError(
                        invalidFormat + "\n" + rangeError + "\n" + firstAvailable);
                holder.a();
                return;
            case 17:
                UserMetadata.b((UserMetadata) target, (List) argument);
                return;
            case 18:
                InMobiBanner.a((InMobiBanner) target, (a_2) argument);
                return;
            case 19:
                C1.a((C1) target, (RelativeLayout) argument);
                return;
            case 20:
                C7.a((C7) target, (md) argument);
                return;
            case 21:
                G6.a((G6) target, (Context) argument);
                return;
            case 22:
                I0_2.a((P7) target, (Q0_2) argument);
                return;
            case 23:
                // The argument is passed uncast, so any object type reaches this call.
                Ic.a((Ic) target, argument);
                return;
            case 24:
                // Cases 24 to 28 call the same method name. The cast on argument selects the
                // overload, so it must match the intended one.
                Mc.a((Mc) target, (String) argument);
                return;
            case 25:
                Mc.a((Mc) target, (B1_2) argument);
                return;
            case 26:
                Mc.a((Mc) target, (byte[]) argument);
                return;
            case 27:
                Mc.a((Mc) target, (AdMetaInfo) argument);
                return;
            case 28:
                Mc.a((Mc) target, (rc) argument);
                return;
            // Every type not listed, including negatives and values above 28, lands here and needs
            // a Map target and a Context argument.
            default:
                N3_2.a((Map) target, (Context) argument);
        }
    }
}
