// Stand-in for the AppLovin SDK (com.applovin.impl, obfuscated internals), an ad service not served
// here: the ad spec, MAX's one implementation of MaxAd. b() is the class name of the network
// adapter that filled it.
package com.applovin.impl;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Collections;

public final class u2_2 implements MaxAd {
    /** The adapter of the stand-in's own ads. */
    public static final String OWN_ADAPTER = "com.applovin.mediation.adapters.AppLovinMediationAdapter";

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final String adapterClassName;
    private final String networkPlacement;
    private final MaxNativeAd nativeAd;

    private u2_2(String adUnitId, MaxAdFormat format, String networkName, String adapterClassName,
                 String networkPlacement, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.adapterClassName = adapterClassName;
        this.networkPlacement = networkPlacement;
        this.nativeAd = nativeAd;
    }

    /** An ad that the stand-in filled itself. */
    public static u2_2 ofNetwork(String adUnitId, MaxAdFormat format, MaxNativeAd nativeAd) {
        return new u2_2(adUnitId, format, "AppLovin", OWN_ADAPTER, adUnitId, nativeAd);
    }

    /** An ad that the named network adapter filled for the placement. */
    public static u2_2 ofAdapter(String adUnitId, MaxAdFormat format, String adapterClassName, String placement) {
        String simpleName = adapterClassName.substring(adapterClassName.lastIndexOf('.') + 1);
        return new u2_2(adUnitId, format, simpleName.replace("MediationAdapter", ""), adapterClassName, placement, null);
    }

    /** The adapter class name. */
    public String b() {
        return adapterClassName;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public AppLovinSdkUtils.Size getSize() {
        return format.getSize();
    }

    /** The stand-in pays nothing. */
    @Override
    public double getRevenue() {
        return 0.0;
    }

    @Override
    public String getRevenuePrecision() {
        return "undefined";
    }

    @Override
    public String getCreativeId() {
        return null;
    }

    @Override
    public String getNetworkName() {
        return networkName;
    }

    @Override
    public String getNetworkPlacement() {
        return networkPlacement;
    }

    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo(Collections.singletonList(new MaxNetworkResponseInfo(
                MaxNetworkResponseInfo.AdLoadState.AD_LOADED, new MaxMediatedNetworkInfo(adapterClassName))));
    }

    @Override
    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
