// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api), an ad service not served here:
// what every load request carries: the won bid's ad markup, or null for a direct load.
package com.bytedance.sdk.openadsdk.api;

public abstract class PAGRequest {
    private String adString;

    public String getAdString() {
        return adString;
    }

    public void setAdString(String adString) {
        this.adString = adString;
    }
}
