package com.velvovik.adapters.exchange.configuration

import android.util.Size
import com.velvovik.adapters.exchange.api.data.ExchangeAdType

/**
 * Render settings of one exchange ad: the slot size in dp, the markup kind, and for full-screen
 * ads whether it is rewarded and starts muted.
 */
class ExchangeConfig {

    var size: Size? = null

    var startMuted = true

    internal var adType = ExchangeAdType.BANNER

    internal var isRewarded = false

    fun setAdType(type: ExchangeAdType) {
        adType = type
    }

    fun setRewarded(rewarded: Boolean) {
        isRewarded = rewarded
    }
}
