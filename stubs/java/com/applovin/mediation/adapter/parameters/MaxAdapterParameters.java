// Stand-in for AppLovin MAX (com.applovin.mediation.adapter.parameters), an ad service not served
// here: what the host hands to a mediated network's adapter.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

import java.util.Map;

public interface MaxAdapterParameters {
    Bundle getServerParameters();

    Bundle getCustomParameters();

    Map<String, Object> getLocalExtraParameters();
}
