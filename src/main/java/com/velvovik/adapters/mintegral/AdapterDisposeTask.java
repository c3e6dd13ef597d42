package com.velvovik.adapters.mintegral;

import C.c_2;

import android.app.Application;

import com.velvovik.internal.bidding.BaseBidAd;
import com.velvovik.internal.content.banner.BannerAdController;
import com.velvovik.internal.content.nativead.NativeAdContainer;
import com.velvovik.internal.content.screen.ScreenAdBase;
import com.velvovik.internal.content.BaseAdLoader2;
import com.velvovik.internal.mediation.MainAdAdapter;
import com.velvovik.internal.services.CASInitProvider;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.sdk.nativead.CASNativeView;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textfield.i_2;
import com.google.android.material.timepicker.e_2;
import com.google.firebase.installations.FirebaseInstallations;
import com.inmobi.ads.InMobiAudio;
import com.inmobi.media.C1;
import com.inmobi.media.E1_2;
import com.inmobi.media.F_2;
import com.inmobi.media.I_2;
import com.inmobi.media.P4_2;
import com.inmobi.media.Q3_2;
import com.inmobi.media.W1;
import com.inmobi.media.Z2;
import com.inmobi.media.a1_2;
import com.inmobi.media.a7;
import com.inmobi.media.aa;
import com.inmobi.media.b_2;
import com.inmobi.media.c0_2;
import com.mbridge.msdk.out.MBBannerView;
import com.vungle.ads.VungleBannerView;

import org.json.JSONObject;

/**
 * Runs one of several deferred actions on the target, selected by kind.
 */
public final class AdapterDisposeTask implements Runnable {
    /**
     * Typed only as Object; run() casts it to the type that matches kind, so a target of any other
     * type throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    /**
     * The argument order is the reverse of the field order: the target comes first, then the kind.
     */
    public AdapterDisposeTask(Object obj, int mode) {
        kind = mode;
        target = obj;
    }

    @Override
    public final void run() {
        // Each kind maps to one fixed target type and one call. Any kind outside 0 to 28,
        // negatives included, runs the last branch.
        switch (kind) {
            case 0:
                MintegralBannerCleaner.clean((MBBannerView) target);
                return;
            case 1:
                MintegralViewCleaner.clean((MintegralViewCleaner) target);
                return;
            case 2:
                com.velvovik.adapters.vungle.VungleBannerCleaner.clean((VungleBannerView) target);
                return;
            case 3:
                BaseBidAd.fetchBid((BaseBidAd) target);
                return;
            case 4:
                BannerAdController.reloadAd((BannerAdController) target);
                return;
            case 5:
                NativeAdContainer.setViewSelected((CASNativeView) target);
                return;
            case 6:
                ScreenAdBase.clearEvents((ScreenAdBase) target);
                return;
            case 7:
                BaseAdLoader2.loadAd((BaseAdLoader2) target);
                return;
            case 8:
                MainAdAdapter.checkPendingRequests((MainAdAdapter) target);
                return;
            case 9:
                // Only this kind needs an Application as the target rather than an SDK object.
                CASInitProvider.initialize((Application) target);
                return;
            case 10:
                MediationAgent.runDeferred((MediationAgent) target);
                return;
            case 11:
                DefaultAnalyticsCollector.j0((DefaultAnalyticsCollector) target);
                return;
            case 12:
                ((C.c_2) target).M(true);
                return;
            case 13:
                ((com.google.android.material.textfield.c_2) target).s(true);
                return;
            case 14:
                i_2 i = (i_2) target;
                // The popup state is read once, so s() and the stored field m get the same value.
                boolean isPopupShowing = i.h.isPopupShowing();
                i.s(isPopupShowing);
                i.m = isPopupShowing;
                return;
            case 15:
                ((TextInputLayout) target).e.requestLayout();
                return;
            case 16:
                ((e_2) target).m();
                return;
            case 17:
                FirebaseInstallations.d((FirebaseInstallations) target);
                return;
            case 18:
                InMobiAudio.a((InMobiAudio) target);
                return;
            case 19:
                C1.a((C1) target);
                return;
            case 20:
                E1_2.a((E1_2) target);
                return;
            case 21:
                F_2.a((I_2) target);
                return;
            case 22:
                P4_2.a((Q3_2) target);
                return;
            case 23:
                W1.a((W1) target);
                return;
            case 24:
                Z2.a((Z2) target);
                return;
            case 25:
                a1_2.a((a1_2) target);
                return;
            case 26:
                a7.a((a7) target);
                return;
            case 27:
                // This target is a JSONObject, not an SDK object.
                aa.b((JSONObject) target);
                return;
            case 28:
                b_2.b((b_2) target);
                return;
            default:
                c0_2.a((c0_2) target);
        }
    }
}
