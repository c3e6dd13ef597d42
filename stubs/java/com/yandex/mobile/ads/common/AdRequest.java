// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here:
// the request of a banner load (mediation parameters and the bid's data).
package com.yandex.mobile.ads.common;

import java.util.Map;

public class AdRequest {
    private final Map<String, String> parameters;
    private final String biddingData;

    private AdRequest(Builder builder) {
        parameters = builder.parameters;
        biddingData = builder.biddingData;
    }

    public String getBiddingData() {
        return biddingData;
    }

    public static final class Builder {
        private Map<String, String> parameters;
        private String biddingData;

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder setBiddingData(String biddingData) {
            this.biddingData = biddingData;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
