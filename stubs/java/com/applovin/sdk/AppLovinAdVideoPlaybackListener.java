// Stand-in for the AppLovin SDK (com.applovin.sdk), an ad service not served here: a listener
// of direct-sold ads.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
