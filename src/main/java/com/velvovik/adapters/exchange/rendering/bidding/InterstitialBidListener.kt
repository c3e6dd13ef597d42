package com.velvovik.adapters.exchange.rendering.bidding

import com.velvovik.adapters.exchange.api.exceptions.AdRequestException
import com.velvovik.adapters.exchange.api.rendering.InterstitialView
import com.velvovik.adapters.exchange.rendering.models.RenderResult

interface InterstitialBidListener {
    fun onAdCreated(p0: InterstitialView)
    fun onAdImpression(v: InterstitialView)
    fun onRewardEarned(p0: InterstitialView)
    fun onAdClicked(v: InterstitialView)
    fun onAdClosed(v: InterstitialView)
    fun onRenderSuccess(renderedView: InterstitialView, result: RenderResult)
    fun onRenderFailed(renderedView: InterstitialView, error: AdRequestException)
}
