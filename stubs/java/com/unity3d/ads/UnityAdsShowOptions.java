// Stand-in for Unity Ads (com.unity3d.ads), an ad service not served here: the options of a show
// (the object id of the load it shows).
package com.unity3d.ads;

public class UnityAdsShowOptions {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
