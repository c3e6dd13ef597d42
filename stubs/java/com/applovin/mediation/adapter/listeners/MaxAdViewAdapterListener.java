// Stand-in for AppLovin MAX (com.applovin.mediation.adapter.listeners), an ad service not served
// here: how a mediated network's adapter reports a banner view to the host.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;
import android.view.View;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxAdViewAdapterListener {
    void onAdViewAdLoaded(View adView, Bundle extraInfo);
    void onAdViewAdLoadFailed(MaxAdapterError error);
    void onAdViewAdDisplayed();
    void onAdViewAdDisplayFailed(MaxAdapterError error, Bundle extraInfo);
    void onAdViewAdClicked();
}
