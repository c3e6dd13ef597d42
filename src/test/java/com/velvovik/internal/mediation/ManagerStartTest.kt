/*
 * Tests how the SDK manager starts. Before each test a StubServer is started and a new application
 * attached; after it the server is stopped and the app's manager forgotten. Tests start the
 * manager either through ListNewsPapers, with the CAS flag in the remoteconfig preferences, or
 * through CAS.buildManager. They then wait for the completion log line, which names the id and
 * whether the settings came from remote or local. They go on to inspect the parsed config, the
 * cache file, the test settings, an empty id and another process.
 */
package com.velvovik.internal.mediation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.android.CASBannerView
import com.ixvanor.allnewspapers.R
import com.ixvanor.allnewspapers.Screens
import com.ixvanor.allnewspapers.views.ListNewsPapers
import com.ixvanor.stubserver.StubServer
import com.velvovik.SdkTests.logged
import com.velvovik.SdkTests
import com.velvovik.internal.AdViewUtils
import com.velvovik.internal.services.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowApplication
import sdk.CAS

/** The SDK's manager started by the app, and the settings it starts with. */
@RunWith(RobolectricTestRunner::class)
class ManagerStartTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start()
        SdkTests.attachNewApplication()
    }

    @After
    fun tearDown() {
        server.stop()
        SdkTests.forgetManager(com.ixvanor.allnewspapers.BuildConfig.APPLICATION_ID)
    }

    @Test
    fun theAppStartsTheManagerWhenCasIsOn() {
        // commit, unlike apply, writes the flag synchronously, so it is stored before the activity
        // that starts the manager is built.
        app.getSharedPreferences("remoteconfig", 0).edit().putBoolean("CAS", true).commit()
        Robolectric.buildActivity(ListNewsPapers::class.java).setup()
        assertTrue(Screens.await { logged("complete (4.1.0) for 'com.ixvanor.tumgazeteler' from remote") })
        assertTrue(CAS.manager is ScreenAdManager)
        // The stand-in server's settings name AdMob's units; the interstitial's load starts its adapter.
        assertTrue(Screens.await { AdapterInfo.ADMOB.getAdapter(true).isInitialized() })
    }

    @Test
    fun theServersSettingsAreAppliedAndCached() {
        // The second provider names its network without an id.
        server.putSdkSettings("server.id", """{"inter_delay":45,"providers":[{"id":0,"settings":"{\"inter_id\":\"unit-a\"}"},{"net":"Exchange2"}]}""")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CAS.buildManager().withCasId("server.id").initialize(activity)
        assertTrue(Screens.await { logged("complete (4.1.0) for 'server.id' from remote") })
        val config = ServiceLocator.findAdapter("server.id")!!.remoteConfig
        assertEquals(45, config.interDelay)
        // The second provider was given no id and reads back as 32, and its net is kept as
        // written.
        assertEquals(listOf(0, 32), config.providers.map { it.sourceId })
        assertEquals("Exchange2", config.providers[1].net)
        // Parameter keys ignore case, in removal too.
        config.providers[1].setParameter("Key", 1)
        config.providers[1].removeParameter("KEY")
        assertNull(config.providers[1].getParameter("key"))
        // The settings are saved to the cache file named by settingsName, so its text still holds
        // the unit id from the server's JSON.
        assertTrue(AdViewUtils.getCacheFile(app, AdViewUtils.settingsName("server.id")).readText().contains("unit-a"))

        // An id the server does not know is reported, and the start goes no further.
        CAS.buildManager().withCasId("nobody.id").initialize(activity)
        assertTrue(Screens.await { logged("CAS ID is not registered in system: nobody.id") })
        assertFalse(logged("complete (4.1.0) for 'nobody.id'"))
    }

    @Test
    fun theAppsStartReadsTheRawFileWhenTheServerIsOutOfReach() {
        // Points the settings request at port 1 of the loopback address, where no server is
        // expected to answer, so the completion log must report local settings.
        System.setProperty("velvovik.settings.url", "http://127.0.0.1:1/sdk/settings")
        app.getSharedPreferences("remoteconfig", 0).edit().putBoolean("CAS", true).commit()
        val activity = Robolectric.buildActivity(ListNewsPapers::class.java).setup().get()
        assertTrue(Screens.await { logged("complete (4.1.0) for 'com.ixvanor.tumgazeteler' from local") })
        // The app's CASBannerView is the first child of R.id.reklam. The wait ends once a view
        // under it shows the expected unit's test text.
        val banner = activity.findViewById<ViewGroup>(R.id.reklam)!!.getChildAt(0) as CASBannerView
        val shown = ArrayList<View>()
        assertTrue(Screens.await {
            banner.findViewsWithText(shown, "Test ad: ca-app-pub-3940256099942544/6300978111", View.FIND_VIEWS_WITH_TEXT)
            shown.isNotEmpty()
        })
    }

    @Test
    fun settingsComeFromTheCacheOrTheTestData() {
        AdViewUtils.getCacheFile(app, "_cached").writeText("""{"inter_delay":7,"providers":[{"id":5,"label":"Core"}]}""")
        // The file name is the second argument and the CAS id the third. The "_none" call shows
        // that a missing file gives null, not an exception.
        val cached = MediationSettingsLoader.readCachedSettings(app, "_cached", "cached.id")!!
        assertEquals(5, cached.providers.single().sourceId)
        assertEquals(7, cached.interDelay)
        assertNull(MediationSettingsLoader.readCachedSettings(app, "_none", "cached.id"))

        val test = MediationSettingsLoader.loadTestSettings("test.id")
        assertTrue(test.providers.single().readSettings().values.containsKey("appopen_id"))
        assertEquals("ca-app-pub-3940256099942544~3347511713", test.admobAppId)
    }

    @Test
    fun anEmptyIdOutsideTestModeThrowsAndAnotherProcessGetsTheDemoManager() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // runCatching turns the throw into a value so its message can be checked. The message only
        // has to start with the quoted sentence.
        val error = runCatching { CAS.buildManager().withCasId("").withTestAdMode(false).initialize(activity) }.exceptionOrNull()
        assertTrue(error!!.message!!.startsWith("The CAS ID cannot be empty."))

        // With a process name other than the app's main one, initialize returns a DemoAdManager
        // even for a non-empty id.
        ShadowApplication.setProcessName("com.ixvanor.allnewspapers:remote")
        assertTrue(CAS.buildManager().withCasId("other.id").initialize(activity) is DemoAdManager)
    }
}
