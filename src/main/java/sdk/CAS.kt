package sdk

import ads.AdManager
import com.velvovik.internal.mediation.AdsSettings
import com.velvovik.internal.mediation.ManagerBuilderImpl
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.services.UserTargeting

/** The SDK's entry point: the global settings, the user targeting and the manager builder. */
object CAS {

    /** The CAS ID that starts the manager in test ad mode. */
    const val TEST_ID = "demo"

    @JvmField
    val settings = AdsSettings()

    /** The manager built last. */
    @Volatile
    @JvmField
    var manager: AdManager? = null

    @JvmStatic
    val targeting: UserTargeting
        get() = ServiceLocator.targeting

    @JvmStatic
    fun buildManager(): ManagerBuilderImpl = ManagerBuilderImpl()
}
