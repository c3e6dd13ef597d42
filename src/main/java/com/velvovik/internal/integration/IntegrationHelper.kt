/*
 * Collects issue messages under the helper's monitor and hands a copy to a listener, whose
 * failures are logged rather than thrown.
 */
package com.velvovik.internal.integration

import android.util.Log

/**
 * Collects integration issues and hands them to a listener.
 */
class IntegrationHelper {

    private val issues = ArrayList<String>()

    @Synchronized
    fun addIssue(message: String) {
        issues.add(message)
    }

    companion object {
        @JvmStatic
        fun notifyListener(helper: IntegrationHelper, listener: IntegrationListener) {
            // The copy is taken under the lock so the listener runs unlocked.
            val found = synchronized(helper) { ArrayList(helper.issues) }
            try {
                listener.onIntegrationChecked(found)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "Integration: Listener failed: $e")
            }
        }
    }
}
