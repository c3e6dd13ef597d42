// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.out), an ad service not served here: a
// banner bid, with the banner's size.
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams extends CommonBidRequestParams {
    final int width;
    final int height;

    public BannerBidRequestParams(String placementId, String unitId, String floorPrice, int width, int height) {
        super(placementId, unitId, floorPrice);
        this.width = width;
        this.height = height;
    }
}
