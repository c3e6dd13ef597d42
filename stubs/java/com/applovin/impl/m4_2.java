// Stand-in for the AppLovin SDK (com.applovin.impl, obfuscated internals), an ad service not served
// here: the store of the internal settings' values.
package com.applovin.impl;

import java.util.HashMap;
import java.util.Map;

public final class m4_2 {
    private final Map<l4_2, Object> values = new HashMap<>();

    /** Sets the value of a setting. */
    public synchronized void a(l4_2 key, Object value) {
        values.put(key, value);
    }

    /** The value of a setting, or its default. */
    public synchronized Object b(l4_2 key) {
        return values.containsKey(key) ? values.get(key) : key.getDefaultValue();
    }
}
