package util

/** A pixel size in whole pixels, rounded to the nearest one. */
fun roundPx(px: Float): Int = (px + 0.5f).toInt()
