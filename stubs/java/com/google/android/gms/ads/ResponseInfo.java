// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: what
// the ad server answered a load with: a fresh id per loaded ad.
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    ResponseInfo() {
    }

    public String getResponseId() {
        return responseId;
    }
}
