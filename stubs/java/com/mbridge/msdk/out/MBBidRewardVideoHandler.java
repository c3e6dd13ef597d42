// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: a rewarded
// video loaded from a won bid's token and shown (StandInScreenHandler says how); closed with its
// button, it was viewed to the end.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends StandInBidHandler {
    private RewardVideoListener listener;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, "rewarded video", placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    void loaded() {
        if (listener != null) listener.onVideoLoadSuccess();
    }

    @Override
    void loadFailed(String message) {
        if (listener != null) listener.onVideoLoadFail(message);
    }

    @Override
    void showFailed(String message) {
        if (listener != null) listener.onShowFail(message);
    }

    @Override
    public void opened() {
        if (listener != null) listener.onAdShow();
    }

    @Override
    public void clicked() {
        if (listener != null) listener.onVideoAdClicked();
    }

    @Override
    public void closed(boolean byButton) {
        if (listener != null) listener.onAdClose(new RewardInfo(byButton));
    }
}
