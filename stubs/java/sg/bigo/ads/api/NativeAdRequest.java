// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a native ad
// request: the slot and an optional bid.
package sg.bigo.ads.api;

public final class NativeAdRequest extends StandInRequest {

    private NativeAdRequest() {
    }

    public static final class Builder extends StandInRequest.Builder<NativeAdRequest, Builder> {
        public Builder() {
            super(new NativeAdRequest());
        }
    }
}
