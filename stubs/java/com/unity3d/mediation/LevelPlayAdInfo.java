// Stand-in for the ironSource LevelPlay SDK (com.unity3d.mediation), an ad service not served
// here: what a LevelPlay ad came from and what it earns (revenue per impression).
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String instanceId;
    private final String adNetwork;
    private final String creativeId;
    private final double revenue;
    private final String precision;

    public LevelPlayAdInfo(String instanceId, String adNetwork, String creativeId, double revenue, String precision) {
        this.instanceId = instanceId;
        this.adNetwork = adNetwork;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.precision = precision;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return precision;
    }
}
