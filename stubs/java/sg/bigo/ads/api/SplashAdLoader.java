// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: loads a splash ad
// for its listener (StandInLoader and StandInAd.load say how).
package sg.bigo.ads.api;

import android.content.Context;

public final class SplashAdLoader extends StandInLoader<SplashAdRequest> {
    private SplashAdLoader(Builder builder) {
        super(builder);
    }

    @Override
    Ad create(Context context, SplashAdRequest request) {
        return new StandInFullScreenAd(request, "Bigo splash", request.appName);
    }

    public static final class Builder extends StandInLoader.Builder<SplashAdLoader, Builder> {
        @Override
        public SplashAdLoader build() {
            return new SplashAdLoader(this);
        }
    }
}
