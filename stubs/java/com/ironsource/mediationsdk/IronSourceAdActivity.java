// Stand-in for the ironSource SDK (com.ironsource.mediationsdk), an ad service not served here: the
// screen of its interstitials and rewarded videos (IronSource), the shared stand-in screen.
package com.ironsource.mediationsdk;

public final class IronSourceAdActivity extends com.ixvanor.stubads.StandInAdActivity {
}
