package com.velvovik.internal.services

import org.json.JSONObject

/**
 * Result of one HTTP exchange: the status code (0 when no response arrived), the body text and the
 * transport error, if any.
 */
class HttpResponse(
    @JvmField val code: Int,
    @JvmField val body: String?,
    @JvmField val error: Throwable?
) {
    /**
     * The body as a JSON object, or null when it is empty or not a JSON object.
     */
    fun json(): JSONObject? {
        val text = body?.trim()
        if (text.isNullOrEmpty() || !text.startsWith("{")) return null
        return try {
            JSONObject(text)
        } catch (e: Throwable) {
            null
        }
    }
}
