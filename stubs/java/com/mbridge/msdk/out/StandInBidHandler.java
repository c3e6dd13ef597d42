// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: what its
// interstitial and rewarded handlers share, a load from a won bid's token and a show from the
// handler's context (StandInScreenHandler says how).
package com.mbridge.msdk.out;

import android.content.Context;

abstract class StandInBidHandler extends StandInScreenHandler {
    private final Context context;

    StandInBidHandler(Context context, String kind, String placementId, String unitId) {
        super(kind, placementId, unitId);
        this.context = context;
    }

    public void loadFromBid(String token) {
        load(token);
    }

    public void showFromBid() {
        show(context);
    }
}
