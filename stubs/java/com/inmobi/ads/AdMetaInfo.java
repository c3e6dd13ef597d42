// Stand-in for the InMobi SDK (com.inmobi.ads), an ad service not served here: what a loaded or
// fetched ad tells about itself (creative id, bid price, bid info).
package com.inmobi.ads;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdMetaInfo {
    private final String creativeID;
    private final double bid;
    private final JSONObject bidInfo = new JSONObject();

    AdMetaInfo(long placementId, double bid) {
        this.creativeID = "inmobi-" + placementId;
        this.bid = bid;
        try {
            bidInfo.put("adSourceName", "InMobi");
            bidInfo.put("placementId", placementId);
        } catch (JSONException ignored) {
        }
    }

    public String getCreativeID() {
        return creativeID;
    }

    public double getBid() {
        return bid;
    }

    public JSONObject getBidInfo() {
        return bidInfo;
    }
}
