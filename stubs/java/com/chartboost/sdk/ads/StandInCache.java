// Stand-in for the Chartboost SDK (com.chartboost.sdk.ads), an ad service not served here: the rule
// every ad kind caches by, with its result delivered on the main thread.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;

final class StandInCache {
    private StandInCache() {
    }

    /** Null when the location fills, else why it does not. */
    static CacheError error(String location) {
        if (!Chartboost.isSdkStarted()) return new CacheError(CacheError.Code.SESSION_NOT_STARTED, null);
        if (location == null || location.contains("nofill")) return new CacheError(CacheError.Code.NO_AD_FOUND, null);
        return null;
    }

    /** Runs onCached (on the main thread) when the location fills, then reports the result. */
    static void cache(String location, AdCallback callback, Runnable onCached) {
        Chartboost.post(() -> {
            CacheError error = error(location);
            if (error == null) onCached.run();
            callback.onAdLoaded(new CacheEvent(location), error);
        });
    }
}
