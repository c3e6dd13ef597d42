// Stand-in for the Bigo Ads SDK (sg.bigo.ads), an ad service not served here: the settings of
// BigoAdSdk.initialize (the app id).
package sg.bigo.ads;

public final class AdConfig {
    private final String appId;

    private AdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static final class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(appId);
        }
    }
}
