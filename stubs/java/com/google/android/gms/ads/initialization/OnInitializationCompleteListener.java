// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: told
// when initialisation is complete.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
