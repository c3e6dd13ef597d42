// Stand-in for the Chartboost SDK (com.chartboost.sdk.callbacks), an ad service not served here: the
// callbacks of a banner.
package com.chartboost.sdk.callbacks;

public interface BannerCallback extends AdCallback {
}
