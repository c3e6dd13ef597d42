/*
 * Tests the daily summary screen against a StubServer that serves a temporary directory, with the
 * news URL system property pointing at its /news path. Each test writes news.json before opening
 * or refreshing, so what is shown comes from that file. open() builds the activity and waits for
 * the spinner to stop. refresh() calls the SwipeRefreshLayout's listener through reflection and
 * waits for the reload to end. card() lays out the RecyclerView by hand and returns one item view.
 * Tests cover card fields and time zones, card taps, reloads, the empty view, unparsed dates and
 * failed answers.
 */
package com.ixvanor.allnewspapers.views;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;

import static com.ixvanor.allnewspapers.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailySummaryActivityTest {
    /**
     * A minimal item with no description, image or category, whose link is a path on the server.
     */
    private static final String NEWS_A = "{\"title\": \"A\", \"source\": \"S\", \"pubDate\": \"2025-06-02T06:30:00.000Z\", \"link\": \"/pages/a.html\"}";

    private Path data;
    private StubServer server;
    private DailySummaryActivity activity;

    @Before
    public void startServer() throws IOException {
        data = Files.createTempDirectory("news");
        // The pages directory holds the extra answers used by the failure test.
        Files.createDirectory(data.resolve("pages"));
        server = new StubServer(data);
        // Every test starts against /news; the failure test points this property at other paths.
        System.setProperty("allnewspapers.newsapi.url", server.url("/news"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void write(String file, String text) throws IOException {
        Files.write(data.resolve(file), text.getBytes(StandardCharsets.UTF_8));
    }

    private void open(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(DailySummaryActivity.class, intent).setup().get();
        // The spinner turning off marks the first load as finished, whatever its result.
        assertTrue(await(() -> !activity.binding.swipeRefreshLayout.isRefreshing()));
    }

    private void refresh() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.binding.swipeRefreshLayout)).onRefresh();
        // The spinner must turn on as soon as the listener runs, which proves a reload started
        // before the test waits for it to stop.
        assertTrue(activity.binding.swipeRefreshLayout.isRefreshing());
        assertTrue(await(() -> !activity.binding.swipeRefreshLayout.isRefreshing()));
    }

    private View card(int position) {
        RecyclerView list = activity.binding.recyclerView;
        list.measure(0, 0);
        // Manual layout with 5000 pixels of height binds every card the tests read; without it the
        // view holder lookup returns null.
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensTheSummaryWithTheStandInsNewsAsCards() throws Exception {
        // Item B has a null description, no image and no link, so each optional field is exercised
        // in its hidden state.
        write("news.json", "[{\"title\": \"A\", \"description\": \"D\", \"source\": \"S\", \"pubDate\": \"2025-06-02T06:30:00.000Z\","
                + " \"imageUrl\": \"/i.jpg\", \"category\": \"gundem\", \"link\": \"/pages/a.html\"},"
                + " {\"title\": \"B\", \"description\": null, \"source\": \"T\", \"pubDate\": \"2025-06-01T22:00:00.000Z\", \"category\": \"spor\"}]");
        ListNewsPapers papers = Robolectric.buildActivity(ListNewsPapers.class).setup().get();
        Menu menu = papers.drawerBinding.navView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals("Günlük Özet")) {
                papers.onNavigationItemSelected(menu.getItem(i));
            }
        }
        TimeZone zone = TimeZone.getDefault();
        // Dates follow the default time zone, so the zone is pinned here and restored in finally.
        // In Istanbul (UTC+3), 06:30Z becomes 09:30, and 22:00Z on 1 June becomes 01:00 on 2 June.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        try {
            open(shadowOf(papers).getNextStartedActivity());
            assertEquals("Günlük Özet", activity.getTitle().toString());
            assertEquals(2, activity.adapter.getItemCount());
            assertEquals("A", text(0, R.id.news_title));
            assertEquals("D", text(0, R.id.news_description));
            assertEquals("S", text(0, R.id.news_source));
            assertEquals("02.06.2025 09:30", text(0, R.id.news_date));
            assertTrue(card(0).findViewById(R.id.news_image).isShown());
            // The category value "gundem" is shown as the label "Gündem", while B's "spor"
            // category shows no badge.
            assertEquals("Gündem", text(0, R.id.news_category_badge));

            assertEquals("B", text(1, R.id.news_title));
            assertFalse(card(1).findViewById(R.id.news_description).isShown());
            assertEquals("02.06.2025 01:00", text(1, R.id.news_date));
            assertFalse(card(1).findViewById(R.id.news_image).isShown());
            assertFalse(card(1).findViewById(R.id.news_category_badge).isShown());
        } finally {
            TimeZone.setDefault(zone);
        }
        assertFalse(activity.binding.emptyView.isShown());
        // Navigating up finishes the summary screen.
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardTapOpensItsLinkInTheInAppBrowserWithItsTitle() throws Exception {
        write("news.json", "[" + NEWS_A + "]");
        open(null);
        card(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ShowPageViewActivity page = Robolectric.buildActivity(ShowPageViewActivity.class, intent).setup().get();
        // The relative link is resolved against the news URL's host, so the page loads the
        // server's full URL for /pages/a.html.
        assertEquals(server.url("/pages/a.html"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The card's title is passed along and becomes the page screen's title.
        assertEquals("A", page.getTitle().toString());
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        write("news.json", "[" + NEWS_A + "]");
        open(null);
        // The new item "A2" comes before the old one, so after the refresh the adapter must follow
        // the new file's order.
        write("news.json", "[" + NEWS_A.replace("\"A\"", "\"A2\"") + ", " + NEWS_A + "]");
        refresh();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("A2", text(0, R.id.news_title));
    }

    @Test
    public void answerWithoutNewsShowsTheEmptyViewUntilNewsCome() throws Exception {
        write("news.json", "[]");
        open(null);
        assertEquals(0, activity.adapter.getItemCount());
        assertTrue(activity.binding.emptyView.isShown());
        assertEquals("Gösterilecek haber yok", activity.binding.emptyView.getText().toString());

        write("news.json", "[" + NEWS_A + "]");
        refresh();
        // A refresh that brings news hides the empty view again.
        assertFalse(activity.binding.emptyView.isShown());
    }

    @Test
    public void pubDateThatDoesNotParseIsShownAsGiven() throws Exception {
        write("news.json", "[" + NEWS_A.replace("2025-06-02T06:30:00.000Z", "dün akşam") + ", {\"title\": \"B\"}]");
        open(null);
        // A pubDate that does not parse is shown as it was given.
        assertEquals("dün akşam", text(0, R.id.news_date));
        // The second item has only a title, so its date is empty text rather than a placeholder.
        assertEquals("", text(1, R.id.news_date));
    }

    @Test
    public void failedAnswerKeepsTheNewsShownAndStopsTheSpinner() throws Exception {
        write("news.json", "[" + NEWS_A + "]");
        open(null);
        write("pages/html", "<html></html>");
        write("pages/failed", "{\"success\": false, \"news\": []}");
        write("news.json", "[1]");   // 500 from the stand-in
        // Each failing path is tried in turn. The toast history is reset each time, so the
        // assertion reads only that refresh's toast, and the path serves as the assertion message.
        for (String path : new String[] {"/pages/html", "/pages/failed", "/news"}) {
            System.setProperty("allnewspapers.newsapi.url", server.url(path));
            ShadowToast.reset();
            refresh();
            assertEquals(path, "Haberler alınamadı", ShadowToast.getTextOfLatestToast());
            // Item A is still shown after each failure, so a failed answer does not clear the
            // list.
            assertEquals(path, "A", text(0, R.id.news_title));
        }
    }
}
