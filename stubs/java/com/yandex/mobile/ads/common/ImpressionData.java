// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here:
// the data of an impression, as raw JSON.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
    String getRawData();
}
