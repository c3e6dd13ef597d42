/*
 * A fun interface, so a lambda can implement onUserEarnedReward.
 */
package com.velvovik.sdk.screen

import com.velvovik.sdk.AdContentInfo

fun interface OnRewardEarnedListener {
    fun onUserEarnedReward(ad: AdContentInfo)
}
