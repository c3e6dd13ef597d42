// Stand-in for AppLovin MAX (com.applovin.mediation), an ad service not served here: what a
// MAX banner view reports beyond MaxAdListener.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
