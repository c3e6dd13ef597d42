/*
 * Runs two self-repeating loops on the main-thread handler, sharing entries. The refresh loop
 * sends one feed request and queues itself again; a TickerFeedCallback later replaces entries. The
 * update loop steps index through whatever entries holds at that moment. start posts both, refresh
 * first; stop drops every pending post of the handler, which ends both loops.
 */
package com.ixvanor.allnewspapers.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.ixvanor.allnewspapers.services.CurrencyService;
import com.ixvanor.allnewspapers.services.GoldService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The rates ticker of the main screen: fetches the feed's rates of the popular currencies and gold
 * types now and every REFRESH_MS, and shows them one after another, each for UPDATE_MS.
 */
public class TickerManager {
    static final String FEED_URL = "https://ticker.invalid/rates";
    static final long REFRESH_MS = 5 * 60 * 1000;
    static final long UPDATE_MS = 4000;

    final TextView tickerText;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    List<String> entries = new ArrayList<>();
    private int index = -1;

    public TickerManager(TextView tickerText) {
        this.tickerText = tickerText;
    }

    public void start() {
        handler.post(new ObjectActionRunnable(this, 0));
        handler.post(new ObjectActionRunnable(this, 1));
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    static void runTickerRefresh(TickerManager manager) {
        List<String> symbols = new ArrayList<>(CurrencyService.getPopularCurrencies());
        symbols.addAll(GoldService.getPopularGoldTypes());
        // A system property can replace the feed address; the symbols go as one comma-joined query
        // value, e.g. currencies [A, B] and gold [C] give symbols=A,B,C.
        HttpUrl url = HttpUrl.get(System.getProperty("allnewspapers.ticker.url", FEED_URL)).newBuilder()
                .addQueryParameter("symbols", String.join(",", symbols)).build();
        Request request = new Request.Builder().url(url).build();
        manager.client.newCall(request).enqueue(new TickerFeedCallback(manager));
        // Queued on every run, so requests repeat each REFRESH_MS (300000 ms) whether or not the
        // last one has answered.
        manager.handler.postDelayed(new ObjectActionRunnable(manager, 0), REFRESH_MS);
    }

    static void runTickerUpdate(TickerManager manager) {
        if (!manager.entries.isEmpty()) {
            // index starts at -1, so the first entry shown is 0; taken modulo the current size it
            // stays in range when entries shrinks, e.g. index 4 with 3 entries gives 2.
            manager.index = (manager.index + 1) % manager.entries.size();
            manager.tickerText.setText(manager.entries.get(manager.index));
        }
        manager.handler.postDelayed(new ObjectActionRunnable(manager, 1), UPDATE_MS);
    }
}
