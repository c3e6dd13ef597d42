/*
 * Starts a JSON array on the receiver JSONStringer and returns the stringer for chaining.
 */
package com.velvovik.internal.bidding

import org.json.JSONStringer

object JsonArrayWriter {
    @JvmStatic
    inline fun JSONStringer.startArray(stringerName : String, resultName : String) : JSONStringer {
        return array()
    }
}
