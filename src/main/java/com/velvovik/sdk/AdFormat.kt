package com.velvovik.sdk

/**
 * Ad formats. [value] indexes the per-format slots, [bit] is the format's flag in enabled-type and
 * bidding masks, [field] is the prefix of the format's unit keys in the settings, [label] names
 * it in logs and messages.
 */
enum class AdFormat(val value: Int, val bit: Int, val field: String, val label: String) {
    BANNER(0, 1, "banner", "Banner"),
    INTERSTITIAL(1, 2, "inter", "Interstitial"),
    REWARDED(2, 4, "reward", "Rewarded"),
    APP_OPEN(3, 64, "appopen", "AppOpen"),
    NATIVE(4, 8, "native", "Native"),
    MEDIUM_RECTANGLE(5, 1, "banner", "MediumRectangle"),
    INLINE_BANNER(6, 1, "banner", "InlineBanner");

    /** Banners of every size are shown in an ad view. */
    val isAdView: Boolean
        get() = bit == 1
}
