package com.velvovik.internal.content

import ads.AdError
import com.velvovik.internal.ErrorFormatter

/**
 * Always uses code 0. Because it is an ErrorWithCause, AdRequestJob.onFailure logs it at Log.WARN,
 * and toString appends the formatted cause.
 */
internal class ErrorWithCause(
    title: String,
    val cause: Throwable
) : AdError(0, title) {

    override fun toString(): String {
        return ErrorFormatter.format(cause, StringBuilder().append(message)
            .append("\nCause: "))
    }
}
