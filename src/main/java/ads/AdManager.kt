package ads

import android.app.Activity

/** The ad manager of one CAS ID. */
interface AdManager {
    val managerID: String

    fun loadInterstitial()

    val isInterstitialReady: Boolean

    fun showInterstitial(activity: Activity, callback: AdCallback?)
}
