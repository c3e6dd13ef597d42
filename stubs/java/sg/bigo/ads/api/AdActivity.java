// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: the screen of its
// interstitial, rewarded video and splash ads (StandInFullScreenAd), the shared stand-in screen.
package sg.bigo.ads.api;

public final class AdActivity extends com.ixvanor.stubads.StandInAdActivity {
}
