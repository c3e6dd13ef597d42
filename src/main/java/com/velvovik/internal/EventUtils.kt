package com.velvovik.internal

import com.velvovik.sdk.base.CASEvent

object EventUtils {

    /**
     * Drops every listener of the event.
     */
    @JvmStatic
    fun clear(event: CASEvent<*>) {
        synchronized(event) {
            event.root = null
        }
    }
}
