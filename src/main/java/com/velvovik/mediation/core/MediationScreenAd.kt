package com.velvovik.mediation.core

import com.velvovik.mediation.api.MediationAdListener

/** A full-screen ad (interstitial, rewarded, app open). */
interface MediationScreenAd : MediationAd {
    fun showScreen(listener: MediationAdListener)
}
