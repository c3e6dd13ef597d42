package com.cleversolutions.ads

/** Ad types; [toInt] is the type's bit in an enabled-types mask. */
enum class AdType(private val flag: Int) {
    Banner(1),
    Interstitial(2),
    Rewarded(4),
    Native(8),
    AppOpen(64),
    None(0);

    fun toInt(): Int = flag
}
