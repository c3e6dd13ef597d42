/*
 * Runs ad loads one at a time: currentRequest is the load in flight and requestQueue holds the
 * ones waiting. onRequestCompleted picks the next queued request that still has a loadCallback and
 * posts its load through CASHandler. failAll and onRequestCompleted change the three fields only
 * while holding lock. failAll swaps them for fresh objects and reports the failure to the requests
 * that were still queued, outside the lock. An error from any completion fails the whole queue.
 */
package com.velvovik.internal.content

import ads.AdError
import sdk.CAS
import android.util.Log
import com.velvovik.internal.mediation.MediationUtils
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.sdk.base.CASHandler

internal class LoadQueue {
    @JvmField
    val lock = Any()
    @JvmField
    var requestQueue = ArrayDeque<AbstractAdRequest>()

    @JvmField
    var currentRequest: AbstractAdRequest? = null
    @JvmField
    var callbacks: ArrayList<MediationAdLoadCallback?> = ArrayList()

    fun failAll(error: AdError) {
        // The failure is reported outside the lock, so onFailure handlers do not run while it is
        // held. The old currentRequest is dropped but not failed.
        val copy = synchronized(lock){
            val copy = requestQueue
            requestQueue = ArrayDeque()
            callbacks = ArrayList()
            currentRequest = null
            copy
        }
        val iterator: Iterator<AbstractAdRequest> = copy.iterator()
        while (iterator.hasNext()) {
            iterator.next().onFailure(error)
        }
    }

    fun onRequestCompleted(completedRequest: AbstractAdRequest, error: AdError?) {
        if (error != null) {
            failAll(error)
            return
        }
        synchronized(lock) {
            val current = currentRequest
            // A completion advances the queue only if nothing is active, it is the active request,
            // or the active one has lost its callback. Otherwise it counts as a side request and
            // only its callback is dropped.
            if (current == null
                || completedRequest === current
                || current.loadCallback == null
            ) {
                if (requestQueue.isEmpty()) {
                    if (CAS.settings.debugMode) Log.println(
                        Log.VERBOSE, "CAS.AI",
                        completedRequest.logTag + ": Load queue done with empty"
                    )
                    currentRequest = null
                    callbacks.clear()
                    return
                }

                var nextLoad: AbstractAdRequest? = null
                currentRequest = null
                // Requests whose loadCallback became null are discarded. For example, with a queue
                // of [A(no callback), B(callback)], A is dropped and B becomes current.
                while (!requestQueue.isEmpty()) {
                    nextLoad = requestQueue.removeFirst()
                    if (nextLoad!!.loadCallback != null) {
                        break
                    }
                    nextLoad = null
                }
                if (nextLoad != null) {
                    val loader = nextLoad!!.loadCallback
                    if (loader != null) {
                        if (CAS.settings.debugMode) Log.println(
                            Log.VERBOSE, "CAS.AI",
                            nextLoad!!.logTag + ": Load queue continue, left " + requestQueue.size
                        )
                        currentRequest = nextLoad
                        // Posted instead of called, so the next load does not run inside this lock
                        // or the caller's stack. loader is read now, so the posted load uses it
                        // even if the request's callback changes later.
                        CASHandler.post { MediationUtils.loadAd(nextLoad!!, loader) }
                        return
                    }
                }
                if (CAS.settings.debugMode) Log.println(
                    Log.VERBOSE, "CAS.AI",
                    completedRequest.logTag + ": Load queue done"
                )
                currentRequest = null
                return
            }

            if (CAS.settings.debugMode) Log.println(
                Log.VERBOSE, "CAS.AI",
                completedRequest.logTag + ": Load queue completed not active request"
            )
            val loader = completedRequest.loadCallback
            if (loader != null) {
                // ArrayList.remove drops only the first matching entry.
                callbacks.remove(loader)
            }
        }
    }

    companion object {
        /** The posted start of the next queued load. */
        @JvmStatic
        fun startLoad(request: AbstractAdRequest, callback: MediationAdLoadCallback) {
            MediationUtils.loadAd(request, callback)
        }
    }
}
