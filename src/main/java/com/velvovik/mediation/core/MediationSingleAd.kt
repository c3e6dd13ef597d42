package com.velvovik.mediation.core

/**
 * An ad whose network allows one instance at a time: it stays with its unit while in use.
 */
interface MediationSingleAd : MediationAd {
    fun isInstanceInUse(): Boolean
}
