// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: a
// request for an ad, and the error codes a failed load reports.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_APP_ID_MISSING = 8;
    public static final int ERROR_CODE_MEDIATION_NO_FILL = 9;
    public static final int ERROR_CODE_REQUEST_ID_MISMATCH = 10;

    final String adString;
    final String requestAgent;
    final int httpTimeoutMillis;
    final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        adString = builder.adString;
        requestAgent = builder.requestAgent;
        httpTimeoutMillis = builder.httpTimeoutMillis;
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    /**
     * The error a load of this unit ends with, or null when it fills: an empty unit id is an
     * invalid request, a unit id containing "nofill" gets no ad.
     */
    static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: missing ad unit ID.");
        }
        if (adUnitId.contains("nofill")) {
            return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
        }
        return null;
    }

    public static final class Builder {
        private String adString;
        private String requestAgent;
        private int httpTimeoutMillis = 60000;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder setHttpTimeoutMillis(int httpTimeoutMillis) {
            this.httpTimeoutMillis = httpTimeoutMillis;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
