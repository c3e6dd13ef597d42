// Stand-in for the Chartboost SDK (com.chartboost.sdk.events), an ad service not served here: the ad
// event DismissEvent, naming the ad (its location) it is about.
package com.chartboost.sdk.events;

public final class DismissEvent {
    private final String adID;

    public DismissEvent(String adID) {
        this.adID = adID;
    }

    public String getAdID() {
        return adID;
    }
}
