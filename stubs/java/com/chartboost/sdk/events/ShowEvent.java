// Stand-in for the Chartboost SDK (com.chartboost.sdk.events), an ad service not served here: the ad
// event ShowEvent, naming the ad (its location) it is about.
package com.chartboost.sdk.events;

public final class ShowEvent {
    private final String adID;

    public ShowEvent(String adID) {
        this.adID = adID;
    }

    public String getAdID() {
        return adID;
    }
}
