/*
 * Reads the active network from the system connectivity service to decide whether a request is
 * worth trying and which OpenRTB connection type to report in request bodies. Both questions look
 * up the manager again on each call, so they reflect the network at that moment, and isConnected
 * answers exactly as isOnline does.
 */
package com.velvovik.internal.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/**
 * The network state from ConnectivityManager. Without a context or permission the device counts as
 * online, so requests are tried.
 */
class ConnectionInfo {

    /**
     * Looked up through the shared context holder on every call, so it is null until an
     * application is attached.
     */
    private fun manager(): ConnectivityManager? =
        ServiceLocator.contextService.appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    @Suppress("DEPRECATION")
    fun isOnline(): Boolean {
        return try {
            val manager = manager() ?: return true
            // A manager with no active network is a real offline state, so this returns false,
            // unlike a missing manager.
            val info = manager.activeNetworkInfo ?: return false
            info.isConnected
        } catch (e: SecurityException) {
            // A missing network-state permission throws SecurityException; it counts as online,
            // like a missing manager.
            true
        }
    }

    fun isConnected(): Boolean = isOnline()

    /**
     * OpenRTB connection type: 0 unknown, 1 ethernet, 2 wifi, 3 cellular of unknown generation,
     * 4 2G, 5 3G, 6 4G, 7 5G.
     */
    @Suppress("DEPRECATION")
    fun connectionType(): Int {
        return try {
            // Without a manager, without an active network, or without permission (the catch
            // below), the type is 0.
            val manager = manager() ?: return 0
            val info = manager.activeNetworkInfo ?: return 0
            // Network types other than ethernet, wifi and mobile, such as bluetooth or VPN, fall
            // to 0.
            when (info.type) {
                ConnectivityManager.TYPE_ETHERNET -> 1
                ConnectivityManager.TYPE_WIFI -> 2
                // For mobile networks the radio subtype picks the generation: LTE gives 6, HSPA
                // gives 5, and a subtype not listed gives 3.
                ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_IDEN -> 4
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_HSPAP -> 5
                    TelephonyManager.NETWORK_TYPE_LTE -> 6
                    TelephonyManager.NETWORK_TYPE_NR -> 7
                    else -> 3
                }
                else -> 0
            }
        } catch (e: SecurityException) {
            0
        }
    }
}
