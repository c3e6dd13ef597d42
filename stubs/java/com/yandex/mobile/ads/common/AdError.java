// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here: a
// show failure and its description.
package com.yandex.mobile.ads.common;

public class AdError {
    private final String description;

    public AdError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
