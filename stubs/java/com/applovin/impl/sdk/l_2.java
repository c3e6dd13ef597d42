// Stand-in for the AppLovin SDK (com.applovin.impl, obfuscated internals), an ad service not served
// here: the package name that the SDK reports for the app, held in the private static field j
// (null: the app's own).
package com.applovin.impl.sdk;

public final class l_2 {
    private static String j;

    private l_2() {
    }
}
