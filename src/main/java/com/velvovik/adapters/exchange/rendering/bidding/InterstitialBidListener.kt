/*
 * Callbacks an InterstitialView sends over its lifecycle: creation at load, the render outcome
 * with timing, then impression, click, reward and close while shown. A reward, when configured,
 * arrives just before the close.
 */
package com.velvovik.adapters.exchange.rendering.bidding

import com.velvovik.adapters.exchange.api.exceptions.AdRequestException
import com.velvovik.adapters.exchange.api.rendering.InterstitialView
import com.velvovik.adapters.exchange.rendering.models.RenderResult

interface InterstitialBidListener {
    fun onAdCreated(interstitialView: InterstitialView)
    fun onAdImpression(interstitialView: InterstitialView)
    fun onRewardEarned(interstitialView: InterstitialView)
    fun onAdClicked(interstitialView: InterstitialView)
    fun onAdClosed(interstitialView: InterstitialView)
    fun onRenderSuccess(renderedView: InterstitialView, result: RenderResult)
    fun onRenderFailed(renderedView: InterstitialView, error: AdRequestException)
}
