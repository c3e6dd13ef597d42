// Stand-in for the AppLovin SDK (com.applovin.sdk), an ad service not served here: a listener
// of direct-sold ads.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
