// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: the
// ad formats that signals are generated for.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER, INTERSTITIAL, REWARDED, APP_OPEN_AD, NATIVE
}
