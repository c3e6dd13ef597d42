// Stand-in for AppLovin MAX (com.applovin.mediation.adapter.listeners), an ad service not served
// here: how a mediated network's adapter reports an interstitial to the host.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxInterstitialAdapterListener {
    void onInterstitialAdLoaded(Bundle extraInfo);
    void onInterstitialAdLoadFailed(MaxAdapterError error);
    void onInterstitialAdDisplayed(Bundle extraInfo);
    void onInterstitialAdDisplayFailed(MaxAdapterError error, Bundle extraInfo);
    void onInterstitialAdClicked();
    void onInterstitialAdHidden();
}
