/*
 * Callbacks an ExchangeBannerView sends about the render outcome, clicks, its first display and
 * its closing.
 */
package com.velvovik.adapters.exchange.rendering.bidding

import com.velvovik.adapters.exchange.api.exceptions.AdRequestException

interface BannerBidListener {
    fun onRenderSuccess()
    fun onRenderFailed(exception: AdRequestException)
    fun onBannerClicked()
    fun onBannerShown()
    fun onBannerClosed()
}
