// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: the
// screen of its interstitial, rewarded and app-open ads (FullScreenAd), the shared stand-in screen.
package com.google.android.gms.ads;

public final class AdActivity extends com.ixvanor.stubads.StandInAdActivity {
}
