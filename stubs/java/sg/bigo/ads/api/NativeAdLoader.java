// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: loads a native ad
// for its listener (StandInLoader and StandInAd.load say how).
package sg.bigo.ads.api;

import android.content.Context;

public final class NativeAdLoader extends StandInLoader<NativeAdRequest> {
    private NativeAdLoader(Builder builder) {
        super(builder);
    }

    @Override
    Ad create(Context context, NativeAdRequest request) {
        return new StandInNativeAd(request);
    }

    public static final class Builder extends StandInLoader.Builder<NativeAdLoader, Builder> {
        @Override
        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
