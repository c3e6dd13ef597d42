// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.open), an ad service not served
// here: what an app-open ad reports while it is shown.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGAppOpenAdInteractionListener extends PAGAdInteractionListener {
}
