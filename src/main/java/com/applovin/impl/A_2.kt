package com.applovin.impl

import android.os.Bundle
import android.util.Log

/** The SDK's own log helpers, outlined by R8 into this package. */
object A_2 {

    /** [prefix] followed by the stack trace of [t]. */
    @JvmStatic
    fun j(prefix: String, t: Throwable): String = prefix + Log.getStackTraceString(t)

    /** Prints [message] followed by [prefix] and the stack trace of [t]. */
    @JvmStatic
    fun y(prefix: String, t: Throwable, message: String, priority: Int, tag: String) {
        Log.println(priority, tag, message + j(prefix, t))
    }

    /** Prints [builder] followed by [suffix]. */
    @JvmStatic
    fun A(builder: StringBuilder, suffix: String, priority: Int, tag: String) {
        Log.println(priority, tag, builder.append(suffix).toString())
    }

    /** [prefix] + [message] + [value] + [suffix]. */
    @JvmStatic
    fun m(message: StringBuilder, value: String, prefix: StringBuilder, suffix: String): String {
        message.append(value)
        return prefix.append(message).append(suffix).toString()
    }

    /** A bundle holding one string. */
    @JvmStatic
    fun b(key: String, value: String): Bundle = Bundle().apply { putString(key, value) }
}
