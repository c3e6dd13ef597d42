// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here:
// the listener of BidderTokenLoader.loadBidderToken.
package com.yandex.mobile.ads.common;

public interface BidderTokenLoadListener {
    void onBidderTokenLoaded(String bidderToken);

    void onBidderTokenFailedToLoad(String failureReason);
}
