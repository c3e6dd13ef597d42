// Stand-in for the Chartboost SDK (com.chartboost.sdk.events), an ad service not served here: the ad
// event ImpressionEvent, naming the ad (its location) it is about.
package com.chartboost.sdk.events;

public final class ImpressionEvent {
    private final String adID;

    public ImpressionEvent(String adID) {
        this.adID = adID;
    }

    public String getAdID() {
        return adID;
    }
}
