/*
 * A fun interface, so a lambda can receive an ad's AdContentInfo.
 */
package com.velvovik.sdk

fun interface OnAdImpressionListener {
    fun onAdImpression(ad: AdContentInfo)
}
