// Stand-in for AppLovin MAX (com.applovin.mediation.adapter.parameters), an ad service not served
// here: the parameters of one load of a mediated network's adapter.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    String getAdUnitId();

    String getThirdPartyAdPlacementId();

    String getBidResponse();
}
