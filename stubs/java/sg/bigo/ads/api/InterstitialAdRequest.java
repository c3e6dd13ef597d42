// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: an interstitial
// request: the slot and an optional bid.
package sg.bigo.ads.api;

public final class InterstitialAdRequest extends StandInRequest {

    private InterstitialAdRequest() {
    }

    public static final class Builder extends StandInRequest.Builder<InterstitialAdRequest, Builder> {
        public Builder() {
            super(new InterstitialAdRequest());
        }
    }
}
