// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api), an ad service not served here:
// what every ad reports while it is shown.
package com.bytedance.sdk.openadsdk.api;

public interface PAGAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
