// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: what an
// interstitial handler reports.
package com.mbridge.msdk.out;

public interface NewInterstitialListener {
    void onResourceLoadSuccess();

    void onResourceLoadFail(String errorMsg);

    void onAdShow();

    void onShowFail(String errorMsg);

    void onAdClicked();

    void onAdClose();
}
