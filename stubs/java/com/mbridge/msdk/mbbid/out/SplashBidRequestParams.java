// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.out), an ad service not served here: an
// app-open (splash) bid.
package com.mbridge.msdk.mbbid.out;

public class SplashBidRequestParams extends CommonBidRequestParams {
    public SplashBidRequestParams(String placementId, String unitId, String floorPrice) {
        super(placementId, unitId, floorPrice);
    }
}
