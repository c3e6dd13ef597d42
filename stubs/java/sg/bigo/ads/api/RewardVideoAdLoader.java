// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: loads a rewarded video
// for its listener (StandInLoader and StandInAd.load say how).
package sg.bigo.ads.api;

import android.content.Context;

public final class RewardVideoAdLoader extends StandInLoader<RewardVideoAdRequest> {
    private RewardVideoAdLoader(Builder builder) {
        super(builder);
    }

    @Override
    Ad create(Context context, RewardVideoAdRequest request) {
        return new StandInFullScreenAd(request, "Bigo rewarded video", null);
    }

    public static final class Builder extends StandInLoader.Builder<RewardVideoAdLoader, Builder> {
        @Override
        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(this);
        }
    }
}
