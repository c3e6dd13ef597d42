// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.open), an ad service not served
// here: the result of a app-open load.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGAppOpenAdLoadListener extends PAGLoadListener<PAGAppOpenAd> {
}
