/*
 * Checks the "reklam" banner container on the list screen and on the page screen, against a local
 * StubServer. shown() reduces the container to one string: "no banner" when nothing was added,
 * "empty banner" when the AdView has no child, or else the text of the AdView's first child. Tests
 * compare that string in three cases: default settings, the ADMOB switch turned off in
 * preferences, and the banner property set so that loading fails.
 */
package com.ixvanor.allnewspapers.views;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixvanor.allnewspapers.R;
import com.ixvanor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixvanor.allnewspapers.Screens.await;
import static com.ixvanor.allnewspapers.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties are process-wide and outlive the test, so the one set by
        // failedLoadLeavesTheContainerEmpty is removed here.
        System.clearProperty("allnewspapers.admob.banner");
    }

    private LinearLayout listScreenAds() throws InterruptedException {
        ListNewsPapers activity = Robolectric.buildActivity(ListNewsPapers.class).setup().get();
        // Three adapter items mark the list as loaded, which is when the container is read.
        assertTrue(await(() -> activity.itemAdapter.getAdapterItems().size() == 3));
        return activity.findViewById(R.id.reklam);
    }

    private LinearLayout pageScreenAds() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPageViewActivity.class)
                .putExtra("urlToLoad", server.url("/pages/sabah-postasi.html")).putExtra("itemName", "Sabah Postası");
        ShowPageViewActivity activity = Robolectric.buildActivity(ShowPageViewActivity.class, intent).setup().get();
        // The page screen has no condition to wait on, so settle is called before its container is
        // read.
        settle(200);
        return activity.findViewById(R.id.reklam);
    }

    private static String shown(LinearLayout reklam) {
        if (reklam.getChildCount() == 0) {
            return "no banner";
        }
        // The banner is expected to be the container's first child and an AdView; any other view
        // there fails the cast.
        AdView banner = (AdView) reklam.getChildAt(0);
        return banner.getChildCount() == 0 ? "empty banner" : ((TextView) banner.getChildAt(0)).getText().toString();
    }

    @Test
    public void bothScreensShowTheBannerAfterInitialisation() throws Exception {
        // The same "Reklam" text on both screens shows that each screen loaded its own banner.
        assertEquals("Reklam", shown(listScreenAds()));
        assertEquals("Reklam", shown(pageScreenAds()));
    }

    @Test
    public void switchedOffNoBannerLoads() throws Exception {
        // ADMOB is committed as false before either activity is built, so neither screen adds a
        // banner view at all.
        RuntimeEnvironment.getApplication().getSharedPreferences("remoteconfig", Context.MODE_PRIVATE)
                .edit().putBoolean("ADMOB", false).commit();
        assertEquals("no banner", shown(listScreenAds()));
        assertEquals("no banner", shown(pageScreenAds()));
    }

    @Test
    public void failedLoadLeavesTheContainerEmpty() throws Exception {
        // Unlike the switched-off case, a banner view is still added here; only its content is
        // missing.
        System.setProperty("allnewspapers.admob.banner", "");
        assertEquals("empty banner", shown(listScreenAds()));
    }
}
