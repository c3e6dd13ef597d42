/*
 * Pairs a unit label, mediation name and adapter with its parameter map.
 */
package com.velvovik.internal.content

import java.util.HashMap

import com.velvovik.internal.mediation.AdapterInfo

internal class AdUnitInfo(
    map: HashMap<String, Any>?,
    override val unitLabel: String,
    val mediationName: String,
    val source: AdapterInfo
) : AbstractMediationParameters(map)
