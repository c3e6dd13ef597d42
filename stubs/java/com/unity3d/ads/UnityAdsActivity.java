// Stand-in for Unity Ads (com.unity3d.ads), an ad service not served here: the screen of its
// interstitial and rewarded ads (UnityAds.show), the shared stand-in screen.
package com.unity3d.ads;

public final class UnityAdsActivity extends com.ixvanor.stubads.StandInAdActivity {
}
