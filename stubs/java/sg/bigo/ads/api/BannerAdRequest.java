// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a banner request:
// the slot, the sizes it may fill (the first one is used) and an optional bid.
package sg.bigo.ads.api;

public final class BannerAdRequest extends StandInRequest {
    AdSize[] adSizes = {AdSize.BANNER};

    private BannerAdRequest() {
    }

    public static final class Builder extends StandInRequest.Builder<BannerAdRequest, Builder> {
        public Builder() {
            super(new BannerAdRequest());
        }

        public Builder withAdSizes(AdSize... adSizes) {
            if (adSizes != null && adSizes.length > 0) request.adSizes = adSizes;
            return this;
        }
    }
}
