// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: loads a banner
// for its listener (StandInAd.load says how).
package sg.bigo.ads.api;

public final class BannerAdLoader {
    private final AdLoadListener listener;
    private final String ext;

    private BannerAdLoader(AdLoadListener listener, String ext) {
        this.listener = listener;
        this.ext = ext;
    }

    public void loadAd(BannerAdRequest request) {
        StandInAd.load(listener, request, context -> new StandInBannerAd(context, request));
    }

    public static final class Builder {
        private AdLoadListener listener;
        private String ext;

        public Builder withAdLoadListener(AdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        /** The mediation's extra data (JSON); the stand-in keeps it with the loader. */
        public Builder withExt(String ext) {
            this.ext = ext;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(listener, ext);
        }
    }
}
