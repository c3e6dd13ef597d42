// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.open), an ad service not served
// here: an app-open load request with its timeout (the stand-in answers at once, so it is kept
// only).
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public final class PAGAppOpenRequest extends PAGRequest {
    private int timeout;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
