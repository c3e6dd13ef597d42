// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a splash (app-
// open) request: the slot, the app's logo and name that the splash shows, and an optional bid.
package sg.bigo.ads.api;

public final class SplashAdRequest extends StandInRequest {
    int appLogo;
    String appName;

    private SplashAdRequest() {
    }

    public static final class Builder extends StandInRequest.Builder<SplashAdRequest, Builder> {
        public Builder() {
            super(new SplashAdRequest());
        }

        public Builder withAppLogo(int appLogo) {
            request.appLogo = appLogo;
            return this;
        }

        public Builder withAppName(String appName) {
            request.appName = appName;
            return this;
        }
    }
}
