package com.velvovik.mediation.core

/**
 * What an adapter returns for a request: a loader that works on the current thread
 * (MediationAdLoaderWork), on the UI thread (MediationAdLoaderUI), or both.
 */
interface MediationAdLoader

/** Loads on the thread the request runs on. */
interface MediationAdLoaderWork : MediationAdLoader {
    fun loadAd(request: MediationAdUnitRequest)
}

/** Loads on the main thread. */
interface MediationAdLoaderUI : MediationAdLoader {
    fun loadAdUI(request: MediationAdUnitRequest)
}
