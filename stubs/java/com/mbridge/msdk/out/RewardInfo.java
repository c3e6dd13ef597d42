// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: how a
// rewarded video ended.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;

    RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }
}
