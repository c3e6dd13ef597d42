package com.velvovik.internal

object ErrorFormatter {

    /**
     * Appends the cause and its own causes, one "Type: message" per line, to the builder.
     */
    @JvmStatic
    fun format(cause: Throwable, builder: StringBuilder): String {
        var current: Throwable? = cause
        var depth = 0
        while (current != null && depth < 5) {
            if (depth > 0) builder.append("\nCaused by: ")
            builder.append(current.javaClass.name)
            current.message?.let { builder.append(": ").append(it) }
            current.stackTrace.firstOrNull()?.let { builder.append(" at ").append(it) }
            current = current.cause?.takeIf { it !== current }
            depth++
        }
        return builder.toString()
    }
}
