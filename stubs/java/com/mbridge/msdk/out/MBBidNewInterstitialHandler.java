// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: an
// interstitial loaded from a won bid's token and shown (StandInScreenHandler says how).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends StandInBidHandler {
    private NewInterstitialListener listener;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, "interstitial", placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    void loaded() {
        if (listener != null) listener.onResourceLoadSuccess();
    }

    @Override
    void loadFailed(String message) {
        if (listener != null) listener.onResourceLoadFail(message);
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
        if (listener != null) listener.onAdClicked();
    }

    @Override
    public void closed(boolean byButton) {
        if (listener != null) listener.onAdClose();
    }
}
