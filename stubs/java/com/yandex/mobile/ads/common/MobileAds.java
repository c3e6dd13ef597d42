// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here:
// the SDK's entry. initialize always completes, on the main thread.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "7.9.0";
    }

    public static void initialize(Context context, InitializationListener listener) {
        YandexStandIn.MAIN.post(listener::onInitializationCompleted);
    }
}
