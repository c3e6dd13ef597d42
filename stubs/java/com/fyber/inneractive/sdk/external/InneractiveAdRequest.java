// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served here:
// a request for an ad of a spot.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
