// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here: a
// bidder token is a fresh id for any known format; UNKNOWN fails. Delivered on the main thread.
package com.yandex.mobile.ads.common;

import android.content.Context;

import java.util.UUID;

public final class BidderTokenLoader {
    private BidderTokenLoader() {
    }

    public static void loadBidderToken(Context context, BidderTokenRequestConfiguration configuration,
                                       BidderTokenLoadListener listener) {
        YandexStandIn.MAIN.post(() -> {
            if (configuration.getAdType() == AdType.UNKNOWN) {
                listener.onBidderTokenFailedToLoad("Unsupported ad type");
            } else {
                listener.onBidderTokenLoaded(UUID.randomUUID().toString());
            }
        });
    }
}
