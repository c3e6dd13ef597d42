// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.banner), an ad service not served
// here: what a banner reports while it is in view.
package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGBannerAdInteractionListener extends PAGAdInteractionListener {
}
