/*
 * Starts a JSON object on the receiver JSONStringer and returns the stringer for chaining.
 */
package com.velvovik.internal.bidding

import org.json.JSONStringer

object JsonObjectWriter {
    @JvmStatic
    inline fun JSONStringer.startObject(stringerName : String, resultName : String) : JSONStringer {
        return `object`()
    }
}
