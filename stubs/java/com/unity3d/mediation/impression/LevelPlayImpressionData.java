// Stand-in for the ironSource LevelPlay SDK (com.unity3d.mediation.impression), an ad service not
// served here: one impression of an auction, with its network and revenue per impression.
package com.unity3d.mediation.impression;

public class LevelPlayImpressionData {
    private final String auctionId;
    private final String adNetwork;
    private final String instanceId;
    private final String creativeId;
    private final Double revenue;
    private final String precision;

    public LevelPlayImpressionData(String auctionId, String adNetwork, String instanceId, String creativeId,
                                   Double revenue, String precision) {
        this.auctionId = auctionId;
        this.adNetwork = adNetwork;
        this.instanceId = instanceId;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.precision = precision;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return precision;
    }
}
