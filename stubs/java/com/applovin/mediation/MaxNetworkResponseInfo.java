// Stand-in for AppLovin MAX (com.applovin.mediation), an ad service not served here: how one
// network of a waterfall answered.
package com.applovin.mediation;

public final class MaxNetworkResponseInfo {
    public enum AdLoadState {
        AD_LOAD_NOT_ATTEMPTED,
        AD_LOADED,
        FAILED_TO_LOAD
    }

    private final AdLoadState adLoadState;
    private final MaxMediatedNetworkInfo mediatedNetwork;

    public MaxNetworkResponseInfo(AdLoadState adLoadState, MaxMediatedNetworkInfo mediatedNetwork) {
        this.adLoadState = adLoadState;
        this.mediatedNetwork = mediatedNetwork;
    }

    public AdLoadState getAdLoadState() {
        return adLoadState;
    }

    public MaxMediatedNetworkInfo getMediatedNetwork() {
        return mediatedNetwork;
    }
}
