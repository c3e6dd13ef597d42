// Stand-in for the Chartboost SDK (com.chartboost.sdk), an ad service not served here: the name and
// versions of the mediation that loads the ads.
package com.chartboost.sdk;

public final class Mediation {
    private final String name;
    private final String version;
    private final String adapterVersion;

    public Mediation(String name, String version, String adapterVersion) {
        this.name = name;
        this.version = version;
        this.adapterVersion = adapterVersion;
    }

    @Override
    public String toString() {
        return name + " " + version + " (" + adapterVersion + ")";
    }
}
