// Stand-in for the Mintegral SDK (com.mbridge.msdk.reward.player), an ad service not served here:
// the screen of its interstitial, rewarded and splash ads (StandInScreenHandler), the shared
// stand-in screen.
package com.mbridge.msdk.reward.player;

public final class MBRewardVideoActivity extends com.ixvanor.stubads.StandInAdActivity {
}
