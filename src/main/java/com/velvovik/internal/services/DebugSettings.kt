package com.velvovik.internal.services

/**
 * The demo (test ad) mode: requests ask the networks for test ads.
 */
class DebugSettings {

    @Volatile
    var demoMode = false
}
