package com.velvovik.adapters.exchange.api.data

/**
 * Kind of markup an exchange bid carries: an HTML banner, an HTML interstitial or a VAST video.
 */
enum class ExchangeAdType {
    BANNER,
    INTERSTITIAL,
    VAST
}
