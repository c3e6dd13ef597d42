// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a rewarded video
// request: the slot and an optional bid.
package sg.bigo.ads.api;

public final class RewardVideoAdRequest extends StandInRequest {

    private RewardVideoAdRequest() {
    }

    public static final class Builder extends StandInRequest.Builder<RewardVideoAdRequest, Builder> {
        public Builder() {
            super(new RewardVideoAdRequest());
        }
    }
}
