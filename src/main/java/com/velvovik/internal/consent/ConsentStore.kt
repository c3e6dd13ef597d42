package com.velvovik.internal.consent

import android.content.SharedPreferences
import java.lang.ref.WeakReference

/**
 * The default shared preferences, where consent platforms keep the IAB strings (IABTCF_*, IABGPP_*).
 * Held weakly: once cleared, callers fetch the preferences again and store them here.
 */
internal object ConsentStore {

    var preferencesRef: WeakReference<SharedPreferences>? = null
}
