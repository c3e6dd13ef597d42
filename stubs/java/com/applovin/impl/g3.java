// Stand-in for the AppLovin SDK (com.applovin.impl, obfuscated internals), an ad service not served
// here: the internal settings keys, created (and so registered) when this class initializes.
package com.applovin.impl;

public final class g3 {
    public static final l4_2 TEST_DEVICE_INTERNAL = new l4_2("teouauiidb", true);
    public static final l4_2 RETRY_AD_FORMATS = new l4_2("mra_af", "INTER,REWARDED");
    public static final l4_2 RETRY_ATTEMPTS = new l4_2("mra", 3);
    public static final l4_2 SAFE_KEYWORDS = new l4_2("saf", "");
    public static final l4_2 SAFE_UI_KEYWORDS = new l4_2("saui", "");
    public static final l4_2 AUTO_INIT_MEDIATION_DEBUGGER = new l4_2("auto_init_mediation_debugger", true);

    private g3() {
    }
}
