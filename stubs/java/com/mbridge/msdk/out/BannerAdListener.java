// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: what a
// banner view reports.
package com.mbridge.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String msg);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();
}
