// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.reward), an ad service not served
// here: a loaded rewarded ad (loads as PangleAd says, shows as PAGScreenAd says). Closed with its
// close button (watched to the end) it grants its reward, closed with Back it reports the reward
// failed, each before the dismiss.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGScreenAd;

public final class PAGRewardedAd extends PAGScreenAd {
    private PAGRewardedAdInteractionListener listener;

    private PAGRewardedAd(String slotId) {
        super("rewarded", slotId);
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        load(slotId, listener, PAGRewardedAd::new);
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
        setListener(listener);
    }

    @Override
    protected void onClose(boolean closeButton) {
        if (listener == null) return;
        if (closeButton) {
            listener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
        } else {
            listener.onUserEarnedRewardFail(-1, "The ad was closed before its end");
        }
    }
}
