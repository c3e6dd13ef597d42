package com.velvovik.mediation.api;

import android.app.Activity;

import ads.AdError;
import com.velvovik.mediation.ContextService;
import com.velvovik.mediation.DebugUnit;
import com.velvovik.mediation.core.MediationAd;

/**
 * Receives what happens to a loaded ad while it is shown. Declared in Java so that callers can use
 * listener.contextService as well as listener.getContextService().
 */
public interface MediationAdListener extends DebugUnit {
    ContextService getContextService();

    /** The activity to show in; fails the ad's show and returns null when there is none. */
    Activity requireUIContext(MediationAd ad);

    void onAdShowed(MediationAd ad);

    void onAdImpression(MediationAd ad);

    void onAdClicked(MediationAd ad);

    void onAdFailedToShow(MediationAd ad, AdError error);

    void onAdDismissed(MediationAd ad);

    void onAdExpired(MediationAd ad);

    void onUserEarnedReward(MediationAd ad);
}
