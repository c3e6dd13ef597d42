// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: told
// of a banner's or native ad's load and clicks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
