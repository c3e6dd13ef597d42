package com.velvovik.internal.mediation

/**
 * A service that reads its settings from the main adapter's remote configuration. MainAdAdapter
 * calls every listener while the configuration's raw JSON is still set.
 */
interface ConfigListener {
    fun onConfigApplied(adapter: MainAdAdapter)
}
