/*
 * Tests the rate ticker on the ListNewsPapers screen against a StubServer, and tests
 * TickerFeedCallback directly with hand-built OkHttp responses. startTicker builds the activity
 * and waits, through Screens.await, until the ticker shows text. The first test records six ticker
 * texts in turn. The second points the ticker URL at a missing path and later stops the server.
 * The third feeds one callback empty, non-array, valid, 500 and non-JSON answers and checks what
 * the ticker and its manager keep.
 */
package com.ixvanor.allnewspapers.utils;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.views.ListNewsPapers;
import com.ixvanor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static com.ixvanor.allnewspapers.Screens.await;
import static com.ixvanor.allnewspapers.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TickerManagerTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private TextView startTicker() throws InterruptedException {
        ListNewsPapers activity = Robolectric.buildActivity(ListNewsPapers.class).setup().get();
        TextView ticker = activity.findViewById(R.id.ticker_text);
        // The test fails if no text appears within await's ten seconds.
        assertTrue(await(() -> ticker.getText().length() > 0));
        return ticker;
    }

    /**
     * Builds a complete Response without any network call. The request is set only because the
     * builder will not build without one.
     */
    private static Response response(int code, String body) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
    }

    @Test
    public void showsThePopularRatesOneAfterAnother() throws Exception {
        TextView ticker = startTicker();
        StringBuilder shown = new StringBuilder(ticker.getText());
        // Each pass waits until the text differs from the one before, so six texts are recorded in
        // the order they appear.
        for (int i = 0; i < 5; i++) {
            String before = ticker.getText().toString();
            assertTrue(await(() -> !before.contentEquals(ticker.getText())));
            shown.append(" | ").append(ticker.getText());
        }
        // Each currency shows its value and an arrow with its change, except CHF, which has no
        // change. The gold entries come after the currencies.
        assertEquals("USD/TRY 38,4375 ▲0,12 | EUR/TRY 43,7147 ▼0,08 | GBP/TRY 51,4850 ▲0,21 | CHF/TRY 46,6886"
                + " | GRAM ALTIN 2156,65 ▲0,24 | ÇEYREK ALTIN 3548,03 ▼0,31", shown.toString());
    }

    @Test
    public void failingFeedSaysSoAndKeepsTheScreen() throws Exception {
        // The missing path answers 404, and the ticker message includes that code.
        System.setProperty("allnewspapers.ticker.url", server.url("/missing"));
        TextView ticker = startTicker();
        assertEquals("Kurlar alınamadı (404)", ticker.getText().toString());
        // Each screen's list load ends within the test, or its answer reaches the next test.
        RecyclerView list = ticker.getRootView().findViewById(R.id.rv_newslist);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));

        // With the server stopped there is no HTTP answer, so the ticker message has no code, and
        // the newspaper list load reports its failure in a toast.
        server.stop();
        assertEquals("Kurlar alınamadı", startTicker().getText().toString());
        assertTrue(await(() -> "Gazete listesi alınamadı".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void emptyOrUnreadableAnswersKeepWhatIsShown() throws Exception {
        // The manager works on a bare TextView, so the callback is tested without an activity.
        TextView ticker = new TextView(RuntimeEnvironment.getApplication());
        TickerManager manager = new TickerManager(ticker);
        TickerFeedCallback callback = new TickerFeedCallback(manager);

        // The Call argument is null. A blank body and a JSON object each give their own message on
        // the ticker.
        callback.onResponse(null, response(200, " "));
        assertTrue(await(() -> "Kur bilgisi yok".contentEquals(ticker.getText())));
        callback.onResponse(null, response(200, "{\"no\": \"array\"}"));
        assertTrue(await(() -> "Kur bilgisi okunamadı".contentEquals(ticker.getText())));

        callback.onResponse(null, response(200, "[{\"name\": \"USD/TRY\", \"value\": \"1\"}]"));
        // One valid entry fills manager.entries; await waits for the update.
        assertTrue(await(() -> manager.entries.size() == 1));
        // After a 500 and a body that is not JSON, the ticker shows the unreadable message and the
        // single entry is still kept.
        callback.onResponse(null, response(500, ""));
        callback.onResponse(null, response(200, "not json"));
        // settle gives any posted updates time to run before the final checks.
        settle(500);
        assertEquals("Kur bilgisi okunamadı", ticker.getText().toString());
        assertEquals(1, manager.entries.size());
    }
}
