package com.velvovik.sdk.base

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * The SDK's threads: [main] runs on the main looper, [post] on the SDK's own background thread
 * (work that must leave the main thread, in order), [postIO] on a background pool.
 * Delayed posts return a [CASJob] that can cancel them.
 */
object CASHandler {

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val worker: Handler by lazy { Handler(HandlerThread("CAS.AI").apply { start() }.looper) }

    @JvmField
    val ioExecutor: ExecutorService = Executors.newCachedThreadPool { task ->
        Thread(task, "CAS.AI.IO").apply { isDaemon = true }
    }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun main(action: Runnable) {
        handler.post(action)
    }

    @JvmStatic
    fun main(delay: Long, action: Runnable): CASJob = schedule(handler, delay, action)

    @JvmStatic
    fun main(delay: Int, action: Runnable): CASJob = schedule(handler, delay.toLong(), action)

    @JvmStatic
    fun post(action: Runnable) {
        worker.post(action)
    }

    @JvmStatic
    fun post(delay: Long, action: Runnable): CASJob = schedule(worker, delay, action)

    @JvmStatic
    fun post(delay: Int, action: Runnable): CASJob = schedule(worker, delay.toLong(), action)

    @JvmStatic
    fun postIO(action: Runnable) {
        ioExecutor.execute(action)
    }

    /**
     * Runs [task] on the main thread and waits at most [timeout] ms for its result; on the main
     * thread it runs at once.
     */
    @JvmStatic
    fun <T> await(timeout: Long, task: Callable<T>): T? {
        if (isMainThread()) return task.call()
        val future = FutureTask(task)
        handler.post(future)
        return future.get(timeout, TimeUnit.MILLISECONDS)
    }

    private fun schedule(handler: Handler, delay: Long, action: Runnable): CASJob {
        val job = action as? CASJob ?: RunnableJob(action)
        job.jobHandler = handler
        if (delay > 0) handler.postDelayed(job, delay) else handler.post(job)
        return job
    }

    private class RunnableJob(private val action: Runnable) : CASJob {
        @Volatile
        override var jobHandler: Handler? = null

        override fun isJobActive(): Boolean = jobHandler != null

        override fun cancelJob() {
            jobHandler?.removeCallbacks(this)
            jobHandler = null
        }

        override fun run() {
            if (jobHandler == null) return
            jobHandler = null
            action.run()
        }
    }
}
