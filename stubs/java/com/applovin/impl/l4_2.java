// Stand-in for the AppLovin SDK (com.applovin.impl, obfuscated internals), an ad service not served
// here: a key of the SDK's internal settings. Every key registers itself, by name, in the private
// static map d.
package com.applovin.impl;

import java.util.HashMap;
import java.util.Map;

public final class l4_2 {
    private static final Map<String, l4_2> d = new HashMap<>();

    private final String key;
    private final Object defaultValue;

    l4_2(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        synchronized (d) {
            d.put(key, this);
        }
    }

    public String getKey() {
        return key;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
