// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.out), an ad service not served here: one
// bid for a unit, answered on the main thread. A unit or placement id containing "nofill" gets
// onFailed("No fill"); any other bid succeeds with a token naming the unit, at the price after "@"
// that ends the unit id ("unit@3.5" bids 3.5), or else at the floor (at least 0.01). No request
// leaves the device.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.mbbid.common.BidResponsedEx;

import java.util.Locale;

public class BidManager {
    private final CommonBidRequestParams params;
    private BidListennning listener;

    public BidManager(String placementId, String unitId, String floorPrice) {
        this(new CommonBidRequestParams(placementId, unitId, floorPrice));
    }

    public BidManager(BannerBidRequestParams params) {
        this((CommonBidRequestParams) params);
    }

    public BidManager(SplashBidRequestParams params) {
        this((CommonBidRequestParams) params);
    }

    private BidManager(CommonBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        BidListennning listener = this.listener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            String unitId = String.valueOf(params.unitId);
            if (unitId.contains("nofill") || String.valueOf(params.placementId).contains("nofill")) {
                listener.onFailed("No fill");
                return;
            }
            double floor;
            try {
                floor = Double.parseDouble(params.floorPrice);
            } catch (RuntimeException e) {
                floor = 0.0;
            }
            int at = unitId.lastIndexOf('@');
            double bid = at >= 0 ? Double.parseDouble(unitId.substring(at + 1)) : Math.max(floor, 0.01);
            String price = String.format(Locale.ENGLISH, "%.2f", bid);
            String token = "mbridge-bid:" + params.placementId + ":" + unitId;
            BidResponsed response = new BidResponsedEx(price, token, "mbridge-" + unitId);
            response.unitId = unitId;
            listener.onSuccessed(response);
        });
    }
}
