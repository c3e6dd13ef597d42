// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: loads a banner
// for its listener (StandInLoader and StandInAd.load say how).
package sg.bigo.ads.api;

import android.content.Context;

public final class BannerAdLoader extends StandInLoader<BannerAdRequest> {
    private BannerAdLoader(Builder builder) {
        super(builder);
    }

    @Override
    Ad create(Context context, BannerAdRequest request) {
        return new StandInBannerAd(context, request);
    }

    public static final class Builder extends StandInLoader.Builder<BannerAdLoader, Builder> {
        @Override
        public BannerAdLoader build() {
            return new BannerAdLoader(this);
        }
    }
}
