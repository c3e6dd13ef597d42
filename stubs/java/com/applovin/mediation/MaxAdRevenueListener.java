// Stand-in for AppLovin MAX (com.applovin.mediation), an ad service not served here: the
// revenue of a shown ad (its impression).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
