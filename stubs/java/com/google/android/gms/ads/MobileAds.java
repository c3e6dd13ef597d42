// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here:
// initialisation always succeeds and is reported on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** The version of the ads API this stand-in stands in for. */
    public static VersionInfo getVersion() {
        return new VersionInfo(24, 4, 0);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() {
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }
}
