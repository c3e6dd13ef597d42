// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: the
// error a failed load reports.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
