// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here:
// what a bidder token is asked for (format, banner size, mediation parameters).
package com.yandex.mobile.ads.common;

import com.yandex.mobile.ads.banner.BannerAdSize;

import java.util.Map;

public class BidderTokenRequestConfiguration {
    private final AdType adType;

    private BidderTokenRequestConfiguration(Builder builder) {
        adType = builder.adType;
    }

    public AdType getAdType() {
        return adType;
    }

    public static final class Builder {
        private final AdType adType;
        private BannerAdSize bannerAdSize;
        private Map<String, String> parameters;

        public Builder(AdType adType) {
            this.adType = adType;
        }

        public Builder setBannerAdSize(BannerAdSize bannerAdSize) {
            this.bannerAdSize = bannerAdSize;
            return this;
        }

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public BidderTokenRequestConfiguration build() {
            return new BidderTokenRequestConfiguration(this);
        }
    }
}
