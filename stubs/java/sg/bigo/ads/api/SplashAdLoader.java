// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: loads a splash ad
// for its listener (StandInAd.load says how).
package sg.bigo.ads.api;

public final class SplashAdLoader {
    private final AdLoadListener listener;
    private final String ext;

    private SplashAdLoader(AdLoadListener listener, String ext) {
        this.listener = listener;
        this.ext = ext;
    }

    public void loadAd(SplashAdRequest request) {
        StandInAd.load(listener, request, context -> new StandInFullScreenAd(request, "Bigo splash", request.appName));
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

        public SplashAdLoader build() {
            return new SplashAdLoader(listener, ext);
        }
    }
}
