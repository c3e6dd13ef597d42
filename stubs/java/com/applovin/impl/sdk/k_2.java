// Stand-in for the AppLovin SDK (com.applovin.impl, obfuscated internals), an ad service not served
// here: the SDK's core object, holding the ad-spec queue and the settings store.
package com.applovin.impl.sdk;

import com.applovin.impl.m4_2;

public final class k_2 {
    private final p_2 specs = new p_2();
    private final m4_2 settings = new m4_2();

    public p_2 a0() {
        return specs;
    }

    public m4_2 o0() {
        return settings;
    }
}
