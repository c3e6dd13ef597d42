// Stand-in for the AppLovin SDK (com.applovin.sdk), an ad service not served here: a loaded
// direct-sold ad of a zone (or of a bid token).
package com.applovin.sdk;

public final class AppLovinAd {
    private final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
