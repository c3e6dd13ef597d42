// Stand-in for AppLovin MAX (com.applovin.mediation), an ad service not served here: an ad
// that MAX mediation loaded (the stand-in's one implementation is com.applovin.impl.u2_2).
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    AppLovinSdkUtils.Size getSize();

    double getRevenue();

    String getRevenuePrecision();

    String getCreativeId();

    String getNetworkName();

    String getNetworkPlacement();

    MaxAdWaterfallInfo getWaterfall();

    /** The native ad of a native load, else null. */
    com.applovin.mediation.nativeAds.MaxNativeAd getNativeAd();
}
