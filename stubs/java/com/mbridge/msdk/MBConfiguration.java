// Stand-in for the Mintegral SDK (com.mbridge.msdk), an ad service not served here: its version.
package com.mbridge.msdk;

public final class MBConfiguration {
    public static final String SDK_VERSION = "MAL_16.8.61";

    private MBConfiguration() {
    }
}
