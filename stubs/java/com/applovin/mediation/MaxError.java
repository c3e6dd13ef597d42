// Stand-in for AppLovin MAX (com.applovin.mediation), an ad service not served here: why a
// load or a display failed.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    MaxAdWaterfallInfo getWaterfall();
}
