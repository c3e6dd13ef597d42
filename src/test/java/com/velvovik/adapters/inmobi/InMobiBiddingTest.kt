package com.velvovik.adapters.inmobi

import android.os.Looper
import com.ixvanor.allnewspapers.Screens
import com.velvovik.ScreenAdTest
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdBidRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy

/**
 * An InMobi bidding unit (inter_rtb) in the interstitial auction before the waterfall's AdMob unit
 * (floor 0.5); the stand-in bids the placement's last three digits in cents.
 */
@RunWith(RobolectricTestRunner::class)
class InMobiBiddingTest : ScreenAdTest() {
    /** Loads the interstitial of a manager of [casId] whose InMobi unit bids on [placement]; shows it, closes it. */
    private fun shownAfterBid(casId: String, placement: String): List<String> {
        val inMobi = provider(10, """{"AccountID":"account-1","inter_rtb":"$placement"}""")
        val admob = """{"id":0,"label":"Direct","settings":"{\"inter_id\":\"ca-app-pub-1/inter\"}"}"""
        val manager = startManager(casId, """{"iEcpm":[1.0, 0.5],"providers":[$inMobi, $admob]}""")
        manager.loadInterstitial()
        assertTrue(Screens.await { manager.isInterstitialReady })
        val told = Told()
        manager.showInterstitial(activity, told)
        showAndClose()
        assertTrue(Screens.await { told.events.contains("closed") })
        return told.events
    }

    @Test
    fun theInMobiBidWinsAndItsInterstitialShows() {
        assertEquals(listOf("shown InMobi 1000250", "closed"), shownAfterBid("inmobi.bid.id", "1000250"))
    }

    @Test
    fun aBidWithoutFillLosesAndTheWaterfallShows() {
        assertEquals(listOf("shown AdMob ca-app-pub-1/inter", "closed"), shownAfterBid("inmobi.nofill.id", "1000404"))
    }

    /** A bid request replaced by a newer one on the unit is answered once, by the newer agent's fetch. */
    @Test
    fun theFetchOfAnAgentThatANewerBidReplacedIsIgnored() {
        val context = ServiceLocator.contextService
        context.applicationOrNull = RuntimeEnvironment.getApplication()
        context.currentActivity = WeakReference(activity)
        val calls = ArrayList<String>()
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediationAdBidRequest::class.java)) { _, method, _ ->
            when (method.name) {
                "getContextService" -> context
                "getFloor" -> 0.0
                "hashCode" -> 0
                else -> null.also { calls.add(method.name) }
            }
        } as MediationAdBidRequest
        val unit = InMobiBiddingUnit(2, MediationUnitInfo(JSONObject("""{"id":10,"label":"Unit"}""")), 1000120L)
        unit.loadAd(request)
        shadowOf(Looper.getMainLooper()).runOneTask() // the first agent's preload starts
        unit.loadAd(request)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("onSuccess"), calls)
        assertEquals(1.2, unit.costPerMille, 0.0)
    }
}
