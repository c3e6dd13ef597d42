// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.interstitial), an ad service not
// served here: an interstitial load request.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public final class PAGInterstitialRequest extends PAGRequest {
}
