// Stand-in for the Chartboost SDK (com.chartboost.sdk), an ad service not served here: the screen of
// its interstitial and rewarded ads (ads.FullscreenAd), the shared stand-in screen.
package com.chartboost.sdk;

public final class ChartboostAdActivity extends com.ixvanor.stubads.StandInAdActivity {
}
