// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: what a
// shown splash reports; onDismiss's type is 1 for a skip, 2 for any other end.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onShowSuccessed();

    void onShowFailed(String msg);

    void onAdClicked();

    void onDismiss(int type);
}
