// Stand-in for the ironSource SDK (com.ironsource.mediationsdk.utils), an ad service not served
// here: the SDK's version.
package com.ironsource.mediationsdk.utils;

public final class IronSourceUtils {
    private IronSourceUtils() {
    }

    public static String getSDKVersion() {
        return "8.4.0";
    }
}
