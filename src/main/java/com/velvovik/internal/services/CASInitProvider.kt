package com.velvovik.internal.services

import android.app.Application

/**
 * Attaches the application to the SDK early, before a manager is built.
 */
object CASInitProvider {

    @JvmStatic
    fun initialize(application: Application) {
        ServiceLocator.attachContext(application)
    }
}
