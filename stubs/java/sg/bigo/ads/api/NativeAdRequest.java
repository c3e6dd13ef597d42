// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a native ad
// request: the slot and an optional bid.
package sg.bigo.ads.api;

public final class NativeAdRequest extends StandInRequest {

    private NativeAdRequest() {
    }

    public static final class Builder {
        private final NativeAdRequest request = new NativeAdRequest();

        public Builder withSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public Builder withBid(String bidPayload) {
            request.bidPayload = bidPayload;
            return this;
        }

        public NativeAdRequest build() {
            return request;
        }
    }
}
