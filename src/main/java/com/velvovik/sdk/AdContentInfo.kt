package com.velvovik.sdk

/** Information about a loaded or shown ad. */
interface AdContentInfo {
    val format: AdFormat
    val revenuePrecision: Int
    val creativeId: String?
    fun getSourceName(): String
    fun getSourceId(): Int
    fun getSourceUnitId(): String?
    fun getImpressionDepth(): Int
    fun getRevenue(): Double
    fun getRevenueTotal(): Double
}
