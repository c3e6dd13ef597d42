package com.velvovik.internal

import org.json.JSONArray
import org.json.JSONObject

object MediationDataParser {

    /**
     * The object as a map with lowercase keys (as AbstractMediationParameters reads them); nested
     * objects become maps, arrays lists, JSON null is left out.
     */
    @JvmStatic
    fun parse(json: JSONObject): HashMap<String, Any> {
        val map = HashMap<String, Any>(json.length())
        for (key in json.keys()) {
            convert(json.opt(key))?.let { map[key.lowercase()] = it }
        }
        return map
    }

    @JvmStatic
    fun toMap(json: JSONObject): HashMap<String, Any> = parse(json)

    private fun convert(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> parse(value)
        is JSONArray -> List(value.length()) { convert(value.opt(it)) }
        else -> value
    }
}
