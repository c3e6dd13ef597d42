/*
 * Writes JSON text straight into builder, and a stack of scope codes decides where commas go. open
 * pushes a scope and writes its bracket; close pops the scope when the top matches either code it
 * is given, for example 3 or 5 for an object.
 */
package com.velvovik.internal

import org.json.JSONObject

/**
 * A small JSON writer whose text stays readable in [builder]. Scopes: 1 empty array, 2 non-empty
 * array, 3 empty object, 4 a key waiting for its value, 5 non-empty object.
 */
class EventParams {

    @JvmField
    val builder = StringBuilder()

    private val scopes = ArrayList<Int>()

    private fun replaceTop(scope: Int) {
        if (scopes.isNotEmpty()) scopes[scopes.size - 1] = scope
    }

    /**
     * For [1,2], the first value turns scope 1 into 2 and the second value writes a comma. After a
     * key, 4 becomes 5, so the next key writes the comma instead.
     */
    private fun beforeValue() {
        when (scopes.lastOrNull()) {
            1 -> replaceTop(2)
            2 -> builder.append(',')
            4 -> replaceTop(5)
        }
    }

    fun open(empty: Int, openBracket: String): EventParams {
        beforeValue()
        scopes.add(empty)
        builder.append(openBracket)
        return this
    }

    fun close(closeBracket: String, empty: Int, nonEmpty: Int): EventParams {
        val scope = scopes.lastOrNull()
        if (scope == empty || scope == nonEmpty) scopes.removeAt(scopes.size - 1)
        builder.append(closeBracket)
        return this
    }

    /**
     * For {"a":1,"b":, a comma is written only when the object already holds a pair (scope 5).
     */
    fun key(name: String): EventParams {
        if (scopes.lastOrNull() == 5) builder.append(',')
        builder.append(JSONObject.quote(name)).append(':')
        replaceTop(4)
        return this
    }

    fun value(value: Any?): EventParams {
        beforeValue()
        when (value) {
            null -> builder.append("null")
            is Boolean, is Int, is Long, is Short, is Byte -> builder.append(value)
            is Number -> builder.append(JSONObject.numberToString(value))
            else -> builder.append(JSONObject.quote(value.toString()))
        }
        return this
    }
}
