package com.velvovik.internal.services

import com.velvovik.internal.EventParams
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

/**
 * One tracked event. Callers add fields to [params], then post or run it; running adds the event
 * to the tracker's queue. Type 6 sends the queue instead.
 */
class EventJob(private val tracker: EventTracker, val type: Int) : Runnable {

    @JvmField
    val params = EventParams().open(3, "{")

    init {
        params.key("event").value(type).key("ts").value(System.currentTimeMillis())
    }

    fun setFormat(format: AdFormat) {
        params.key("format").value(format.label)
    }

    fun putFormat(format: AdFormat) = setFormat(format)

    /**
     * The ad's network, unit and price; expectedCpm is the price expected before an impression.
     */
    fun setAd(ad: MediationAd, expectedCpm: Double?) {
        params.key("net").value(ad.sourceName)
            .key("unit").value(ad.unitId)
            .key("cpm").value(ad.costPerMille)
            .key("precision").value(ad.revenuePrecision)
        ad.creativeId?.let { params.key("creative").value(it) }
        expectedCpm?.let { params.key("expected_cpm").value(it) }
    }

    fun setCreation(creation: Long) {
        params.key("creation").value(creation)
    }

    fun setEventType(eventType: Int) {
        params.key("event_type").value(eventType)
    }

    fun setLoadStep(step: Int) {
        params.key("load_step").value(step)
    }

    fun putLoadStep(step: Int) = setLoadStep(step)

    fun putUnit(unit: Any?) {
        params.key("unit_info").value(unit)
    }

    fun submit() {
        CASHandler.postIO(this)
    }

    override fun run() {
        if (type == 6) {
            // Sending is network work, so it never runs on the caller's thread.
            CASHandler.postIO { tracker.sendEvents() }
            return
        }
        params.key("n").value(tracker.trackNumber)
        params.close("}", 3, 5)
        val body = params.builder
        // The common fields go in front of the event's own: {common,own}.
        tracker.addEvent("{" + tracker.buffer + "," + body.substring(1))
    }
}
