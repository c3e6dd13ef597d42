package com.velvovik.internal

/** The SDK's own string helper: [before] + [value] + [after]. */
object StringBuilders {
    @JvmStatic
    fun around(value: Int, before: String, after: String): StringBuilder =
        StringBuilder(before).append(value).append(after)
}
