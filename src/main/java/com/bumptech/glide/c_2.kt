package com.bumptech.glide

import com.velvovik.internal.mediation.MediationAdapters

/** The SDK's own network naming, outlined by R8 into this package. */
object c_2 {
    /** The name of the network with the given id. */
    @JvmStatic
    fun V(networkId: Int): String = MediationAdapters.getAdapterById(networkId).name
}
