package com.velvovik.internal.integration

/**
 * Receives the issues found by an integration check; an empty list means none.
 */
fun interface IntegrationListener {
    fun onIntegrationChecked(issues: List<String>)
}
