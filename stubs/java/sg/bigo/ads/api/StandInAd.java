// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: what the loaded
// ads share, and the load rule of every format. A load is answered on the main thread: before
// BigoAdSdk.initialize it fails (ERROR_CODE_NOT_INITIALIZED), without a slot id it fails
// (ERROR_CODE_INVALID_REQUEST), with a slot id containing "nofill" it fails with
// ERROR_CODE_NO_FILL, and otherwise it delivers a plain ad for the slot. An ad carries a bid only
// when the request's bid payload is a JSON object with a "price", or, with no payload, when the
// slot id ends in "@" and the price (a client bid: "slot@3.5" bids 3.5).
package sg.bigo.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.ads.BigoAdSdk;

abstract class StandInAd implements Ad {
    /** Creates the loaded ad with the SDK's context. */
    interface Factory {
        Ad create(Context context);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    final String slotId;
    private final String creativeId;
    private final AdBid bid;
    private volatile boolean destroyed;

    StandInAd(StandInRequest request) {
        slotId = request.slotId;
        creativeId = "bigo-" + SEQUENCE.incrementAndGet();
        int at = slotId == null ? -1 : slotId.lastIndexOf('@');
        bid = request.bidPayload == null && at >= 0
                ? StandInBid.of("{\"price\":" + slotId.substring(at + 1) + "}") : StandInBid.of(request.bidPayload);
    }

    static void load(AdLoadListener listener, StandInRequest request, Factory factory) {
        MAIN.post(() -> {
            if (listener == null) return;
            Context context = BigoAdSdk.getContext();
            if (context == null) {
                listener.onError(new AdError(AdError.ERROR_CODE_NOT_INITIALIZED, "Bigo SDK is not initialized"));
            } else if (request.slotId == null || request.slotId.isEmpty()) {
                listener.onError(new AdError(AdError.ERROR_CODE_INVALID_REQUEST, "Slot id is empty"));
            } else if (request.slotId.contains("nofill")) {
                listener.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "No fill for slot " + request.slotId));
            } else {
                listener.onAdLoaded(factory.create(context));
            }
        });
    }

    @Override
    public AdBid getBid() {
        return bid;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public boolean isExpired() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    /** Bigo's name for the ad, shown in its views. */
    String label(String kind) {
        return kind + ": " + slotId;
    }

    static final class StandInBid implements AdBid {
        private final double price;
        private String outcome;

        private StandInBid(double price) {
            this.price = price;
        }

        static AdBid of(String payload) {
            if (payload == null || payload.isEmpty()) return null;
            try {
                JSONObject json = new JSONObject(payload);
                return json.has("price") ? new StandInBid(json.getDouble("price")) : null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public double getPrice() {
            return price;
        }

        @Override
        public void notifyWin(Double secondPrice, String secondBidder) {
            outcome = "win over " + secondBidder + " at " + secondPrice;
        }

        @Override
        public void notifyLoss(Double firstPrice, String firstBidder, int lossReason) {
            outcome = "loss (" + lossReason + ") to " + firstBidder + " at " + firstPrice;
        }

        @Override
        public String toString() {
            return "AdBid(" + price + (outcome != null ? ", " + outcome : "") + ")";
        }
    }
}
