// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.out), an ad service not served here: one
// bid for a unit, answered on the main thread. A unit or placement id containing "nofill" gets
// onFailed("No fill"); any other bid succeeds with a token naming the unit, at the price after "@"
// that ends the unit id ("unit@3.5" bids 3.5), or else at the floor (at least 0.01); the ad handlers
// and banner view load only with a token issued here. No request leaves the device.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.mbbid.common.BidResponsedEx;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BidManager {
    private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();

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
            String token = token(params.placementId, unitId);
            ISSUED.add(token);
            BidResponsed response = new BidResponsedEx(price, token, "mbridge-" + unitId);
            response.unitId = unitId;
            listener.onSuccessed(response);
        });
    }

    private static String token(String placementId, String unitId) {
        return "mbridge-bid:" + placementId + ":" + unitId;
    }

    /** Whether token is the one that a bid here issued for the placement and unit. */
    public static boolean issued(String token, String placementId, String unitId) {
        return ISSUED.contains(String.valueOf(token)) && token.equals(token(placementId, unitId));
    }
}
