// Stand-in for AppLovin MAX (com.applovin.impl.mediation), an ad service not served here: the
// host's part for mediated network adapters, and no more. The stand-in's rule: an ad unit id
// "<Name>MediationAdapter:<placement>" names the adapter class <Name>MediationAdapter of the
// package com.applovin.mediation.adapters; the host creates it by that name (no-argument
// constructor) and hands it the placement as the third-party placement id.
package com.applovin.impl.mediation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

import java.util.Map;

public final class MediatedAdapterHost {
    public static final String ADAPTERS_PACKAGE = "com.applovin.mediation.adapters.";
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MediatedAdapterHost() {
    }

    /** The adapter class that the ad unit names, or null when it names none. */
    public static String adapterClassName(String adUnitId) {
        int colon = adUnitId.indexOf(':');
        if (colon <= 0) return null;
        String name = adUnitId.substring(0, colon);
        return name.endsWith("MediationAdapter") ? ADAPTERS_PACKAGE + name : null;
    }

    /** A new instance of the named adapter, or null when the class is missing or fails. */
    public static Object createAdapter(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Log.w("MediatedAdapterHost", "Failed to create adapter " + className, e);
            return null;
        }
    }

    /** The parameters of a load of the unit: the placement, the extra parameters set on the ad. */
    public static MaxAdapterResponseParameters parameters(String adUnitId, Map<String, String> extraParameters,
                                                          Map<String, Object> localExtraParameters) {
        String placement = adUnitId.substring(adUnitId.indexOf(':') + 1);
        Bundle server = new Bundle();
        for (Map.Entry<String, String> e : extraParameters.entrySet()) server.putString(e.getKey(), e.getValue());
        Bundle custom = new Bundle();
        return new MaxAdapterResponseParameters() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public String getThirdPartyAdPlacementId() {
                return placement;
            }

            @Override
            public String getBidResponse() {
                return null;
            }

            @Override
            public Bundle getServerParameters() {
                return server;
            }

            @Override
            public Bundle getCustomParameters() {
                return custom;
            }

            @Override
            public Map<String, Object> getLocalExtraParameters() {
                return localExtraParameters;
            }
        };
    }
}
