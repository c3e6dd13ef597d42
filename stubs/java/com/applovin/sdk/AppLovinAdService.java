// Stand-in for the AppLovin SDK (com.applovin.sdk), an ad service not served here: the ad
// service. A load fills with a plain ad on the main thread; a zone id or token containing "nofill"
// fails with 204 (no fill).
package com.applovin.sdk;

public final class AppLovinAdService {
    public static final int NO_FILL = 204;

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, listener);
    }

    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        load(adToken, listener);
    }

    /** The stand-in's one load rule, shared by every direct-sold ad. */
    public static void load(String zoneId, AppLovinAdLoadListener listener) {
        AppLovinSdk.MAIN.post(() -> {
            if (zoneId == null || zoneId.contains("nofill")) listener.failedToReceiveAd(NO_FILL);
            else listener.adReceived(new AppLovinAd(zoneId));
        });
    }
}
