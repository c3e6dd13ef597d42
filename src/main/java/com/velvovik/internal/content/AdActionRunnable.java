/*
 * Defers one AdController call for a single ad: type 0 reports a click, type 1 expires the ad and
 * any other type destroys it.
 */
package com.velvovik.internal.content;

import com.velvovik.mediation.core.MediationAd;

public final class AdActionRunnable implements Runnable {

    public final int type;
    public final AdController owner;
    public final MediationAd ad;

    public AdActionRunnable(AdController owner, MediationAd ad, int type) {
        this.type = type;
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                AdController.notifyAdClickedSafely(owner, ad);
                return;
            case 1:
                AdController.expireAdSafely(owner, ad);
                return;
            // Every type except 0 and 1 lands here, so an unexpected value destroys the ad.
            default:
                AdController.destroyAdSafely(owner, ad);
        }
    }
}
