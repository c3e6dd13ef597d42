package com.velvovik.adapters.exchange.api.exceptions

/**
 * Base error of the exchange renderer.
 */
open class ExchangeException(message: String?) : Exception(message)
