/*
 * Lets one Runnable type carry several unrelated deferred calls: it holds an untyped target plus
 * an integer selector, and run casts the target to the type that selector expects before passing
 * it to a static method. The caller must pair each kind with a target of the matching type,
 * because a mismatch only surfaces as a ClassCastException when run executes.
 */
package com.velvovik.adapters.mintegral;

import android.app.Application;

import com.velvovik.internal.bidding.BaseBidAd;
import com.velvovik.internal.content.banner.BannerAdController;
import com.velvovik.internal.content.nativead.NativeAdContainer;
import com.velvovik.internal.content.screen.ScreenAdBase;
import com.velvovik.internal.content.BaseAdLoader;
import com.velvovik.internal.mediation.MainAdAdapter;
import com.velvovik.internal.services.CASInitProvider;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.sdk.nativead.CASNativeView;
import com.mbridge.msdk.out.MBBannerView;
import com.vungle.ads.VungleBannerView;

/**
 * Runs one of several deferred actions on the target, selected by kind.
 */
public final class AdapterDisposeTask implements Runnable {
    /**
     * Held as Object so one task type can serve every kind; its runtime type must fit the cast for
     * the chosen kind.
     */
    public final Object target;
    /**
     * Fixed at construction, so a task always performs the same action each time it runs.
     */
    public final int kind;

    public AdapterDisposeTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each kind maps to one fixed target type and one call. Any kind outside 0 to 10,
        // negatives included, does nothing.
        switch (kind) {
            case 0:
                // Kind 0 takes a Mintegral banner view.
                MintegralBannerCleaner.clean((MBBannerView) target);
                return;
            case 1:
                MintegralViewCleaner.clean((MintegralViewCleaner) target);
                return;
            case 2:
                // Kind 2 takes a Vungle banner view and uses the Vungle adapter's cleaner.
                com.velvovik.adapters.vungle.VungleBannerCleaner.clean((VungleBannerView) target);
                return;
            case 3:
                BaseBidAd.fetchBid((BaseBidAd) target);
                return;
            case 4:
                BannerAdController.reloadAd((BannerAdController) target);
                return;
            case 5:
                // Kind 5 expects a CASNativeView as the target, even though the called method
                // belongs to NativeAdContainer.
                NativeAdContainer.setViewSelected((CASNativeView) target);
                return;
            case 6:
                ScreenAdBase.clearEvents((ScreenAdBase) target);
                return;
            case 7:
                BaseAdLoader.loadAd((BaseAdLoader) target);
                return;
            case 8:
                MainAdAdapter.checkPendingRequests((MainAdAdapter) target);
                return;
            case 9:
                // Kind 9 expects the Application itself as the target.
                CASInitProvider.initialize((Application) target);
                return;
            case 10:
                MediationAgent.runDeferred((MediationAgent) target);
                return;
        }
    }
}
