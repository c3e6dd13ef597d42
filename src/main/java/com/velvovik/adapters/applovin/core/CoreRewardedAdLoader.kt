package com.velvovik.adapters.applovin.core

import com.applovin.mediation.MaxAdFormat

/**
 * Rewarded ad of a Core placement: a MAX fullscreen ad of the REWARDED format, whose reward
 * reaches the listener through onUserRewarded.
 */
internal class CoreRewardedAdLoader(id: String) : AppLovinFullscreenAd(id, MaxAdFormat.REWARDED)
