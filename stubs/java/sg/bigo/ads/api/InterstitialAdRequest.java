// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: an interstitial
// request: the slot and an optional bid.
package sg.bigo.ads.api;

public final class InterstitialAdRequest extends StandInRequest {

    private InterstitialAdRequest() {
    }

    public static final class Builder {
        private final InterstitialAdRequest request = new InterstitialAdRequest();

        public Builder withSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public Builder withBid(String bidPayload) {
            request.bidPayload = bidPayload;
            return this;
        }

        public InterstitialAdRequest build() {
            return request;
        }
    }
}
