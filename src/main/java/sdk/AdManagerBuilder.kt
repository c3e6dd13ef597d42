package sdk

import ads.AdManager
import android.app.Activity
import com.cleversolutions.ads.AdType

/** Builds and starts the ad manager of one CAS ID. */
interface AdManagerBuilder {
    fun withAdTypes(vararg adTypes: AdType): AdManagerBuilder

    fun withCasId(casId: String): AdManagerBuilder

    fun withManagerId(managerId: String): AdManagerBuilder

    fun withTestAdMode(enabled: Boolean): AdManagerBuilder

    fun initialize(context: Activity): AdManager
}
