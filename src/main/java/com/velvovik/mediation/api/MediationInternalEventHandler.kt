package com.velvovik.mediation.api

/** Hears the state changes of the units of a load queue (2 when the unit runs in a waterfall request, 1 otherwise). */
interface MediationInternalEventHandler {
    fun onEvent(unit: MediationInternalEventUnit, type: Int)
}
