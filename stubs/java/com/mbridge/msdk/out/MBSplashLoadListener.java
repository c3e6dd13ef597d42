// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: how a
// splash load ends.
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
    void onLoadSuccessed();

    void onLoadFailed(String msg);
}
