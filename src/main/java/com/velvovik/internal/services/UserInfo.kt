package com.velvovik.internal.services

import com.velvovik.internal.mediation.ConfigListener
import com.velvovik.internal.mediation.MainAdAdapter
import org.json.JSONStringer

/**
 * Where the settings server placed the user: the country code and the "lat,lon" location.
 */
class UserInfo : ConfigListener {

    @Volatile
    var country: String? = null

    @Volatile
    var location: String? = null

    override fun onConfigApplied(adapter: MainAdAdapter) {
        val conf = adapter.remoteConfig
        conf.userCountry?.takeIf { it.isNotEmpty() }?.let { country = it }
        conf.location?.takeIf { it.isNotEmpty() }?.let { location = it }
    }

    /**
     * Writes the fields of an OpenRTB geo object into an open object.
     */
    fun writeGeo(geo: JSONStringer) {
        val parts = location?.split(',')
        val lat = parts?.getOrNull(0)?.trim()?.toDoubleOrNull()
        val lon = parts?.getOrNull(1)?.trim()?.toDoubleOrNull()
        if (lat != null && lon != null) {
            // 2: the location comes from the IP address.
            geo.key("lat").value(lat).key("lon").value(lon).key("type").value(2)
        }
        country?.let { geo.key("country").value(it) }
    }
}
