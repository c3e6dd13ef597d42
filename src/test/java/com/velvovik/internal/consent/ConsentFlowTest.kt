/*
 * Drives the SDK's consent flow through a manager start under Robolectric, against a local server.
 * The server serves per-id SDK settings whose consentPlatform and privacy fields pick the flow.
 * Every test begins with the consent manager reset by newProcess. Teardown repeats that reset,
 * removes the app's kept adapter and clears the regulation. Results are read three ways: the
 * status codes the ConsentFlow listener puts into statuses, the TCF purpose-consent string in
 * default shared preferences, and Robolectric's log for the manager's completion line. Platform 1
 * shows the SDK's own bottom sheet, platform 2 the platform's alert form, and platform 0 nothing.
 */
package com.velvovik.internal.consent

import ads.ConsentFlow
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.ixvanor.allnewspapers.Screens
import com.ixvanor.allnewspapers.views.ListNewsPapers
import com.ixvanor.stubserver.StubServer
import com.velvovik.SdkTests
import com.velvovik.SdkTests.logged
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.android.R
import consentflow.FlowRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import sdk.CAS
import java.util.Collections
import java.util.Locale

/** The SDK's consent flow at the manager's start: the simple bottom sheet, the platform's form, and their rules. */
@RunWith(RobolectricTestRunner::class)
class ConsentFlowTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The listener may add from another thread while the test thread polls with Screens.await, so
     * the list is synchronized.
     */
    private val statuses = Collections.synchronizedList(ArrayList<Int>())

    @Before
    fun setUp() {
        server = StubServer.start()
        SdkTests.attachNewApplication()
        newProcess()
    }

    @After
    fun tearDown() {
        server.stop()
        // The next test class starts as a new process would: the app's manager not started, a
        // consent request pending and no regulation known.
        forgetAdapter("com.ixvanor.tumgazeteler")
        newProcess()
        ServiceLocator.privacySettings.regulation = null
    }

    /** A new start of the app is a new process: the consent manager has its first request pending again. */
    private fun newProcess() {
        ServiceLocator.consentFlow.apply {
            // A fresh pending FlowRequest with no current flow and no presentation makes the next
            // start present again. Status and platform type return to 0 and 2.
            pendingFlow = FlowRequest()
            currentFlow = null
            isPresenting = false
            status = 0
            platformType = 2
        }
        ConsentStore.preferencesRef = null
    }

    /** The SDK keeps its main adapters for the process; a new process starts the app's one again. */
    private fun forgetAdapter(id: String) {
        // adapters is a private static field of ServiceLocator, so it is reached by reflection.
        // field.get(null) works only because the field is static.
        val field = ServiceLocator::class.java.getDeclaredField("adapters").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(null) as MutableMap<String, Any>).remove(id)
    }

    /**
     * privacy picks the regulation, "gdpr" or empty. One provider of id 0 with an interstitial
     * eCPM of 2.5 gives the manager a unit to initialize.
     */
    private fun settings(platform: Int, privacy: String) =
        """{"consentPlatform":$platform,"privacy":"$privacy","iEcpm":[2.5],"providers":[{"id":0,"settings":"{\"inter_id\":\"unit-consent\"}"}]}"""

    private fun start(id: String, platform: Int, privacy: String, activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()): Activity {
        server.putSdkSettings(id, settings(platform, privacy))
        // Initializing with this activity starts the flow. Each status the ConsentFlow reports is
        // appended to statuses.
        CAS.buildManager().withConsentFlow(ConsentFlow { statuses.add(it) }).withCasId(id).initialize(activity)
        return activity
    }

    private fun shownSheet(): ConsentBottomSheetDialog? = ShadowDialog.getLatestDialog() as? ConsentBottomSheetDialog

    /**
     * IABTCF_PurposeConsents is the TCF key whose characters are per-purpose consent bits. Ten 1s
     * mean every purpose was accepted, and ten 0s mean every purpose was declined.
     */
    private val storedPurposes get() = PreferenceManager.getDefaultSharedPreferences(app).getString("IABTCF_PurposeConsents", null)

    @Test
    fun theAppShowsTheConsentSheetAtStartAndKeepsTheAnswer() {
        val id = "com.ixvanor.tumgazeteler"
        server.putSdkSettings(id, settings(1, "gdpr"))
        app.getSharedPreferences("remoteconfig", 0).edit().putBoolean("CAS", true).commit()
        // Removing the adapter first makes the app's start build its adapter anew instead of
        // reusing one kept from another test.
        forgetAdapter(id)
        // Launching the app's own list activity lets its start-up code run the consent flow
        // instead of the start helper.
        Robolectric.buildActivity(ListNewsPapers::class.java).setup()
        assertTrue(Screens.await { shownSheet()?.isShowing == true })
        val sheet = shownSheet()!!
        assertTrue(sheet.findViewById<TextView>(R.id.cas_consent_body)!!.text.contains("personalizes your advertising experience"))
        assertEquals("Accept", sheet.findViewById<Button>(R.id.cas_consent_accept)!!.text.toString())
        assertEquals("Decline", sheet.findViewById<TextView>(R.id.cas_consent_decline)!!.text.toString())
        assertEquals("You would like a personalized ad experience",
            (sheet.findViewById<LinearLayout>(R.id.cas_consent_agrees)!!.getChildAt(0) as TextView).text.toString())
        // The start waits for the answer.
        assertFalse(logged("complete (4.1.0) for '$id'"))

        sheet.findViewById<Button>(R.id.cas_consent_accept)!!.performClick()
        assertTrue(Screens.await { logged("complete (4.1.0) for '$id'") })
        assertFalse(sheet.isShowing)
        // Accepting sets the flow status to 1, stores all ten purposes as consented and turns
        // hasConsent(0) true.
        assertEquals(1, ServiceLocator.consentFlow.status)
        assertEquals("1111111111", storedPurposes)
        assertEquals(true, ServiceLocator.privacySettings.hasConsent(0))

        // The next start finds the answer stored and shows no sheet.
        newProcess()
        forgetAdapter(id)
        Robolectric.buildActivity(ListNewsPapers::class.java).setup()
        // On the second start the stored answer yields status 3 and the adapter is created without
        // a sheet. The completion line then appears a second time.
        assertTrue(Screens.await { ServiceLocator.consentFlow.status == 3 && ServiceLocator.findAdapter(id) != null })
        assertTrue(Screens.await { ShadowLogCount.of("complete (4.1.0) for '$id'") == 2 })
        // The latest dialog is still the first sheet, so no new sheet was built.
        assertSame(sheet, shownSheet())
    }

    @Test
    fun theSheetUsesItsOwnViewsAndTheAnswerReachesTheListenerAndTheNetworks() {
        start("consent.sheet", 1, "gdpr")
        assertTrue(Screens.await { shownSheet()?.isShowing == true })
        val sheet = shownSheet()!!
        // The window's views that the dialog looks up, the sheet's behavior and the dialog's style.
        val coordinator = sheet.findViewById<CoordinatorLayout>(R.id.coordinator)
        assertTrue(sheet.findViewById<View>(R.id.touch_outside)!!.hasOnClickListeners())
        val frame = sheet.contentFrame
        assertSame(coordinator, frame.parent)
        assertSame(sheet.behavior, (frame.layoutParams as CoordinatorLayout.LayoutParams).behavior)
        assertTrue(sheet.context.theme.resolveAttribute(com.google.android.material.R.attr.bottomSheetStyle, TypedValue(), true))
        assertTrue(Screens.await { sheet.behavior.viewRef?.get() === frame && sheet.behavior.state == 3 })
        // Not cancelable: no dismiss for accessibility, and the drag helper cannot take it below the collapsed offset.
        assertFalse(frame.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_DISMISS, null))
        // Dragging 100000 px down is clamped to the collapsed offset, so the frame cannot go
        // lower.
        assertEquals(sheet.behavior.collapsedOffset, ConsentDragCallback(sheet.behavior).clampViewPositionVertical(frame, 100000, 0))
        // cancel() on this non-cancelable sheet leaves it showing.
        sheet.cancel()
        assertTrue(sheet.isShowing)

        // Only one flow at a time: a second request reports 13.
        val second = ArrayList<Int>()
        // The first sheet is still presenting, so the second request's own dismiss listener gets
        // 13 and statuses is untouched.
        ServiceLocator.consentFlow.presentFlow(FlowRequest().apply { dismissListener = consentflow.DismissListener { second.add(it) } }, false, false)
        assertTrue(Screens.await { second == listOf(13) })

        sheet.findViewById<TextView>(R.id.cas_consent_decline)!!.performClick()
        // Declining reports 2, stores ten 0 purpose bits and sets consentState to 1. The manager's
        // start still completes afterwards.
        assertTrue(Screens.await { statuses == listOf(2) })
        assertEquals("0000000000", storedPurposes)
        assertEquals(false, ServiceLocator.privacySettings.hasConsent(0))
        assertEquals(1, ServiceLocator.privacySettings.consentState)
        assertTrue(Screens.await { logged("complete (4.1.0) for 'consent.sheet'") })
    }

    @Test
    fun withoutAnApplicationOrADialogTheFlowReportsItsFailure() {
        // Without an application: 12.
        ServiceLocator.consentFlow.platformType = 1
        // With no application known the flow cannot present, and it reports 12 to the request's
        // listener.
        ServiceLocator.contextService.applicationOrNull = null
        ServiceLocator.consentFlow.presentFlow(FlowRequest().apply { dismissListener = consentflow.DismissListener { statuses.add(it) } }, false, false)
        assertTrue(Screens.await { statuses == listOf(12) })

        // A dialog that cannot be built: 10.
        statuses.clear()
        newProcess()
        val activity = Robolectric.buildActivity(NoWindowActivity::class.java).setup().get()
        // broken is set after setup so the activity comes up normally. Only later window-service
        // lookups, such as building a dialog, throw.
        activity.broken = true
        start("consent.broken", 1, "gdpr", activity)
        // Building the dialog fails, so the flow reports 10, logs the failure and shows no sheet.
        // The manager start still completes.
        assertTrue(Screens.await { statuses == listOf(10) })
        assertTrue(logged("Create GDPR dialog failed"))
        assertNull(shownSheet())
        assertTrue(Screens.await { logged("complete (4.1.0) for 'consent.broken'") })
    }

    @Test
    fun platformZeroShowsNothingAndReportsTheRegulationsStatus() {
        start("consent.zero.gdpr", 0, "gdpr")
        assertTrue(Screens.await { logged("complete (4.1.0) for 'consent.zero.gdpr'") })
        // With platform 0 no form is shown. A gdpr regulation reports 5.
        assertTrue(Screens.await { statuses == listOf(5) })

        statuses.clear()
        newProcess()
        start("consent.zero.none", 0, "")
        assertTrue(Screens.await { logged("complete (4.1.0) for 'consent.zero.none'") })
        // With no regulation, platform 0 reports 4 and still builds no dialog.
        assertTrue(Screens.await { statuses == listOf(4) })
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun platformTwoShowsThePlatformsFormInTheEea() {
        val locale = Locale.getDefault()
        // A German default locale places the device in the EEA for the platform form. The old
        // locale is restored in finally because the default is process-wide.
        Locale.setDefault(Locale.GERMANY)
        try {
            start("consent.platform", 2, "gdpr")
            assertTrue(Screens.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Confirming the platform form reports 3 and stores all ten purposes as consented.
            assertTrue(Screens.await { statuses == listOf(3) })
            assertEquals("1111111111", storedPurposes)
            assertTrue(Screens.await { logged("complete (4.1.0) for 'consent.platform'") })
        } finally {
            Locale.setDefault(locale)
        }
    }

    /** An activity whose window manager fails, so no dialog can be built on it. */
    class NoWindowActivity : Activity() {
        var broken = false

        override fun getSystemService(name: String): Any? {
            // Only the window service fails, and only once broken is set.
            if (broken && name == Context.WINDOW_SERVICE) throw IllegalStateException("No window manager")
            return super.getSystemService(name)
        }
    }

    private object ShadowLogCount {
        /**
         * Counts the log lines that contain text, whereas logged only tells whether such a line
         * exists.
         */
        fun of(text: String) = org.robolectric.shadows.ShadowLog.getLogs().count { it.msg?.contains(text) == true }
    }
}
