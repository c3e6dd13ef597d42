package com.velvovik.sdk.base

import android.os.Handler

/** A task posted through [CASHandler]; it is active while it waits on its handler. */
interface CASJob : Runnable {
    var jobHandler: Handler?

    fun isJobActive(): Boolean

    fun cancelJob()
}
