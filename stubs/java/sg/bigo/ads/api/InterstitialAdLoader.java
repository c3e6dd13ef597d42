// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: loads an interstitial
// for its listener (StandInLoader and StandInAd.load say how).
package sg.bigo.ads.api;

import android.content.Context;

public final class InterstitialAdLoader extends StandInLoader<InterstitialAdRequest> {
    private InterstitialAdLoader(Builder builder) {
        super(builder);
    }

    @Override
    Ad create(Context context, InterstitialAdRequest request) {
        return new StandInFullScreenAd(request, "Bigo interstitial", null);
    }

    public static final class Builder extends StandInLoader.Builder<InterstitialAdLoader, Builder> {
        @Override
        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(this);
        }
    }
}
