/*
 * With the CAS switch committed on before each test, checks that both screens' "reklam" containers
 * hold the SDK's banner view, wrapping an ad view whose first child shows the AD text. shownAd()
 * returns that inner ad view, or null while any layer is missing or empty, and shown() turns the
 * result into its text or "no ad". The list-screen part advances the main looper past the refresh
 * period and waits for a different ad view object. It then opens the page screen and waits for
 * that screen's banner. Setup attaches a new application to the SDK and teardown forgets its
 * manager, so no test sees another's banner state.
 */
package com.ixvanor.allnewspapers.views;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleversolutions.ads.android.CASBannerView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.ixvanor.allnewspapers.BuildConfig;
import com.ixvanor.allnewspapers.R;
import com.ixvanor.stubserver.StubServer;
import com.velvovik.SdkTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.ixvanor.allnewspapers.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With ConfigList.CAS on, both screens' banners are the SDK's, filled through its Google adapter. */
@RunWith(RobolectricTestRunner.class)
public class CasBannerTest {
    /**
     * The exact text the filled ad view must display. It is only compared as a whole.
     */
    private static final String AD = "Test ad: ca-app-pub-3940256099942544/6300978111";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        SdkTests.INSTANCE.attachNewApplication();
        // Committed before any activity is built, so both screens read CAS as on at startup.
        RuntimeEnvironment.getApplication().getSharedPreferences("remoteconfig", Context.MODE_PRIVATE)
                .edit().putBoolean("CAS", true).commit();
    }

    @After
    public void stopServer() {
        server.stop();
        SdkTests.forgetManager(BuildConfig.APPLICATION_ID);
    }

    /** The ad view inside the SDK's banner of the container, or null while it is empty. */
    private static AdManagerAdView shownAd(LinearLayout reklam) {
        View banner = reklam.getChildAt(0);
        // Nothing counts as shown in three cases: the first child is not a CAS banner, the banner
        // has no child, or the banner has not been filled yet.
        if (!(banner instanceof CASBannerView) || ((CASBannerView) banner).getChildCount() == 0) {
            return null;
        }
        AdManagerAdView ad = (AdManagerAdView) ((CASBannerView) banner).getChildAt(0);
        // An ad view with no children has not rendered yet, so it also counts as empty.
        return ad.getChildCount() == 0 ? null : ad;
    }

    private static String shown(LinearLayout reklam) {
        AdManagerAdView ad = shownAd(reklam);
        return ad == null ? "no ad" : ((TextView) ad.getChildAt(0)).getText().toString();
    }

    @Test
    public void bothScreensShowTheSdksBannerAndItRefreshes() throws Exception {
        ListNewsPapers papers = Robolectric.buildActivity(ListNewsPapers.class).setup().get();
        SdkTests.showWindow(papers);
        LinearLayout listAds = papers.findViewById(R.id.reklam);
        assertTrue(await(() -> AD.equals(shown(listAds))));
        // The first ad view is kept so the refresh can be detected by object identity.
        AdManagerAdView first = shownAd(listAds);

        // The stand-in server's settings refresh the banner after 30 seconds on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The refresh is recognised by a new ad view object, not by new text, because the text
        // stays the same AD string (checked on the next line).
        assertTrue(await(() -> shownAd(listAds) != null && shownAd(listAds) != first));
        assertEquals(AD, shown(listAds));

        Intent intent = new Intent(papers, ShowPageViewActivity.class)
                .putExtra("urlToLoad", server.url("/pages/sabah-postasi.html")).putExtra("itemName", "Sabah Postası");
        // The page screen is built while the list screen still exists, and its own container must
        // fill with the same ad text.
        ShowPageViewActivity page = Robolectric.buildActivity(ShowPageViewActivity.class, intent).setup().get();
        LinearLayout pageAds = page.findViewById(R.id.reklam);
        assertTrue(await(() -> AD.equals(shown(pageAds))));
    }
}
