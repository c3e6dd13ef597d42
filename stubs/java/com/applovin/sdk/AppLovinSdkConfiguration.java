// Stand-in for the AppLovin SDK (com.applovin.sdk), an ad service not served here: what the
// SDK hands to its initialization listener.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
