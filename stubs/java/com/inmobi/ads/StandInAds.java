// Stand-in for the InMobi SDK (com.inmobi.ads), an ad service not served here: the rule that the
// stand-in's banners and interstitials load by. Results come on the main thread. A placement id
// whose decimal form ends in 404 has no fill (StatusCode.NO_FILL); any other placement fills with
// a plain ad whose bid (CPM, what a preload tells a bidding unit) is the placement id's last three
// digits in cents, so 1000250 bids 2.50 (and one ending in 000 bids 0).
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;

final class StandInAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    /** Null when the placement fills, else the failure status. */
    static InMobiAdRequestStatus loadError(long placementId) {
        if (String.valueOf(placementId).endsWith("404")) {
            return new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL);
        }
        return null;
    }

    static AdMetaInfo fill(long placementId) {
        return new AdMetaInfo(placementId, placementId % 1000 / 100.0);
    }
}
