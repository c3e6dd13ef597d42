package com.velvovik.internal.services

import com.velvovik.mediation.MediationTargeting

/**
 * The publisher's user targeting.
 */
class UserTargeting : MediationTargeting {

    /**
     * The app's own user id, sent as the bid request's user id.
     */
    @Volatile
    var userId: String? = null
}
