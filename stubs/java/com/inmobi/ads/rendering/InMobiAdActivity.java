// Stand-in for the InMobi SDK (com.inmobi.ads.rendering), an ad service not served here: the screen
// of InMobi interstitials (InMobiInterstitial), the shared stand-in screen.
package com.inmobi.ads.rendering;

public final class InMobiAdActivity extends com.ixvanor.stubads.StandInAdActivity {
}
