// Stand-in for the Chartboost SDK (com.chartboost.sdk.events), an ad service not served here: the ad
// event RewardEvent, naming the ad (its location) it is about.
package com.chartboost.sdk.events;

public final class RewardEvent {
    private final String adID;

    public RewardEvent(String adID) {
        this.adID = adID;
    }

    public String getAdID() {
        return adID;
    }
}
