// Stand-in for the Chartboost SDK (com.chartboost.sdk.ads), an ad service not served here: an ad of a
// location, cached (loaded) before it is shown. A location containing "nofill" caches nothing
// (CacheError.Code.NO_AD_FOUND); caching before the SDK's start fails with SESSION_NOT_STARTED.
package com.chartboost.sdk.ads;

public interface Ad {
    void cache();

    /** Caches the ad of a won bid. */
    void cache(String bidResponse);

    boolean isCached();

    void show();

    void clearCache();
}
