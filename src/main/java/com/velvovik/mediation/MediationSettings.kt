package com.velvovik.mediation

/**
 * A read-only snapshot of a unit's settings.
 */
class MediationSettings(val values: Map<String, Any>)
