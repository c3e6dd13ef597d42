package com.velvovik.adapters.exchange.rendering.models

/**
 * Outcome of a finished render: whether the page was a VAST video and how long it took.
 */
class RenderResult(
    @JvmField val isVast: Boolean,
    @JvmField val renderMillis: Long
)
