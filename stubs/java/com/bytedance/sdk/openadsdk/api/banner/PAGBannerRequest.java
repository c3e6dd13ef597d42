// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.banner), an ad service not served
// here: a banner load request of one size.
package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public final class PAGBannerRequest extends PAGRequest {
    final PAGBannerSize size;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }
}
