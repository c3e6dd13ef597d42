package com.velvovik.internal

import android.os.Bundle
import android.util.Log

/** The SDK's own log helpers. */
object LogUtils {

    /** [prefix] followed by the stack trace of [t]. */
    @JvmStatic
    fun stackTrace(prefix: String, t: Throwable): String = prefix + Log.getStackTraceString(t)

    /** Prints [message] followed by [prefix] and the stack trace of [t]. */
    @JvmStatic
    fun printWithStackTrace(prefix: String, t: Throwable, message: String, priority: Int, tag: String) {
        Log.println(priority, tag, message + stackTrace(prefix, t))
    }

    /** Prints [builder] followed by [suffix]. */
    @JvmStatic
    fun printAppended(builder: StringBuilder, suffix: String, priority: Int, tag: String) {
        Log.println(priority, tag, builder.append(suffix).toString())
    }

    /** [prefix] + [message] + [value] + [suffix]. */
    @JvmStatic
    fun joinMessage(message: StringBuilder, value: String, prefix: StringBuilder, suffix: String): String {
        message.append(value)
        return prefix.append(message).append(suffix).toString()
    }

    /** A bundle holding one string. */
    @JvmStatic
    fun stringBundle(key: String, value: String): Bundle = Bundle().apply { putString(key, value) }
}
