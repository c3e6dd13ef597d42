// Stand-in for the AppLovin SDK (com.applovin.sdk), an ad service not served here: a listener
// of direct-sold ads.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);
    void adHidden(AppLovinAd ad);
}
