// Stand-in for AppLovin MAX (com.applovin.mediation.nativeAds), an ad service not served here: what a
// native ad loader reports.
package com.applovin.mediation.nativeAds;

import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public abstract class MaxNativeAdListener {
    /** nativeAdView is null: the stand-in leaves rendering to the app. */
    public void onNativeAdLoaded(View nativeAdView, MaxAd ad) {
    }

    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }

    public void onNativeAdClicked(MaxAd ad) {
    }
}
