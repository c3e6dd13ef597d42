package com.velvovik.internal.threads

import java.util.concurrent.Future

/**
 * A task whose pending run can be cancelled through [task], the handle of its post; run()
 * clears the handle first.
 */
abstract class CancelableTask : Runnable {

    @JvmField
    @Volatile
    var task: Future<*>? = null

    fun cancel() {
        task?.cancel(false)
        task = null
    }
}
