// Stand-in for the AppLovin SDK (com.applovin.impl, obfuscated internals), an ad service not served
// here: the queue of ad specs the SDK reports on.
package com.applovin.impl.sdk;

import com.applovin.impl.u2_2;

import java.util.ArrayList;
import java.util.List;

public final class p_2 {
    private final List<u2_2> submitted = new ArrayList<>();

    /** Submits an ad spec. */
    public synchronized void a(u2_2 spec) {
        submitted.add(spec);
    }
}
