// Stand-in for AppLovin MAX (com.applovin.mediation.adapter.listeners), an ad service not served
// here: how a mediated network's adapter reports an app-open ad to the host.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxAppOpenAdapterListener {
    void onAppOpenAdLoaded(Bundle extraInfo);
    void onAppOpenAdLoadFailed(MaxAdapterError error);
    void onAppOpenAdDisplayed(Bundle extraInfo);
    void onAppOpenAdDisplayFailed(MaxAdapterError error, Bundle extraInfo);
    void onAppOpenAdClicked();
    void onAppOpenAdHidden();
}
