// Stand-in for AppLovin MAX (com.applovin.mediation), an ad service not served here: a network
// of a waterfall and its adapter class.
package com.applovin.mediation;

public final class MaxMediatedNetworkInfo {
    private final String adapterClassName;

    public MaxMediatedNetworkInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }
}
