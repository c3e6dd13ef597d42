// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a banner request:
// the slot, the sizes it may fill (the first one is used) and an optional bid.
package sg.bigo.ads.api;

public final class BannerAdRequest extends StandInRequest {
    AdSize[] adSizes = {AdSize.BANNER};

    private BannerAdRequest() {
    }

    public static final class Builder {
        private final BannerAdRequest request = new BannerAdRequest();

        public Builder withSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public Builder withBid(String bidPayload) {
            request.bidPayload = bidPayload;
            return this;
        }

        public Builder withAdSizes(AdSize... adSizes) {
            if (adSizes != null && adSizes.length > 0) request.adSizes = adSizes;
            return this;
        }

        public BannerAdRequest build() {
            return request;
        }
    }
}
