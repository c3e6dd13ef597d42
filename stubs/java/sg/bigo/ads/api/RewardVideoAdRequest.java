// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a rewarded video
// request: the slot and an optional bid.
package sg.bigo.ads.api;

public final class RewardVideoAdRequest extends StandInRequest {

    private RewardVideoAdRequest() {
    }

    public static final class Builder {
        private final RewardVideoAdRequest request = new RewardVideoAdRequest();

        public Builder withSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public Builder withBid(String bidPayload) {
            request.bidPayload = bidPayload;
            return this;
        }

        public RewardVideoAdRequest build() {
            return request;
        }
    }
}
