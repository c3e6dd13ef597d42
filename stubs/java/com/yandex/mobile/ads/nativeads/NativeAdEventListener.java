// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.nativeads), an ad service not served here:
// the events of a bound native ad.
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.ImpressionData;

public interface NativeAdEventListener {
    void onAdClicked();

    void onLeftApplication();

    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);
}
