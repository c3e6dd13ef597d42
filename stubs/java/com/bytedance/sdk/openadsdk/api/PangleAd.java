// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api), an ad service not served here:
// what every loaded ad shares. A load runs on the main thread: before PAGSdk.init has succeeded it
// fails with 10000, without a slot id with 40000, with a slot id containing "nofill" with 20001
// (no ad); any other slot id loads a plain ad. The ad's extra info holds its "tag_id" (the slot
// id), and a "price" only for a client-bidding slot: one whose id ends in "@" and the price, e.g.
// "980100@3.5" bids 3.5. Win and loss notices go nowhere (no network here).
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.Map;

public abstract class PangleAd implements PAGClientBidding {
    /** Creates the loaded ad for its slot. */
    protected interface Factory<AdT> {
        AdT create(String slotId);
    }

    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String slotId;
    private final Map<String, Object> extraInfo = new HashMap<>();

    protected PangleAd(String slotId) {
        this.slotId = slotId;
        extraInfo.put("tag_id", slotId);
        int at = slotId == null ? -1 : slotId.lastIndexOf('@');
        if (at >= 0) extraInfo.put("price", Double.valueOf(slotId.substring(at + 1)));
    }

    protected static <AdT extends PangleAd> void load(String slotId, PAGLoadListener<AdT> listener,
                                                      Factory<AdT> factory) {
        MAIN.post(() -> {
            if (!PAGSdk.isInitSuccess()) {
                listener.onError(10000, "Pangle SDK is not initialized");
            } else if (slotId == null || slotId.isEmpty()) {
                listener.onError(40000, "Slot id is empty");
            } else if (slotId.contains("nofill")) {
                listener.onError(20001, "No ad for slot " + slotId);
            } else {
                listener.onAdLoaded(factory.create(slotId));
            }
        });
    }

    protected String getSlotId() {
        return slotId;
    }

    public Object getExtraInfo(String key) {
        return extraInfo.get(key);
    }

    @Override
    public void win(Double price) {
    }

    @Override
    public void loss(Double price, String reason, String winBidder) {
    }
}
