package com.ixvanor.allnewspapers.utils;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The feed answer of one ticker refresh. okhttp calls it on its own thread; each outcome is handed
 * to the main thread. The feed is a JSON array of {"name", "value", "change"}.
 */
public final class TickerFeedCallback implements Callback {
    final TickerManager manager;

    TickerFeedCallback(TickerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        manager.handler.post(new TickerCallbackRunnable(this, 0));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (!response.isSuccessful()) {
            manager.handler.post(new MultiActionRunnable(1, this, response));
            return;
        }
        String body = response.body().string();
        if (body.trim().isEmpty()) {
            manager.handler.post(new TickerCallbackRunnable(this, 1));
        } else {
            manager.handler.post(new MultiActionRunnable(0, this, body));
        }
    }

    /** Replaces the entries shown with the feed's, e.g. "USD/TRY 38,43 ▲0,12"; no arrow when unchanged. */
    static void handleResponseBody(TickerFeedCallback callback, String body) {
        try {
            JSONArray array = new JSONArray(body);
            List<String> entries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String change = o.optString("change", "");
                String moved = change.replaceAll("[-0.,]", "").isEmpty() ? ""
                        : (change.startsWith("-") ? " ▼" : " ▲") + change.replace("-", "");
                entries.add(o.getString("name") + " " + o.getString("value") + moved);
            }
            callback.manager.entries = entries;
        } catch (JSONException e) {
            callback.manager.handler.post(new TickerCallbackRunnable(callback, 2));
        }
    }

    /** Keeps the entries shown; with none yet, says that the rates could not be had. */
    static void handleErrorResponse(TickerFeedCallback callback, Response response) {
        response.close();
        showMessage(callback, "Kurlar alınamadı (" + response.code() + ")");
    }

    static void handleFailure(TickerFeedCallback callback) {
        showMessage(callback, "Kurlar alınamadı");
    }

    static void handleEmptyResponse(TickerFeedCallback callback) {
        showMessage(callback, "Kur bilgisi yok");
    }

    static void handleParseError(TickerFeedCallback callback) {
        showMessage(callback, "Kur bilgisi okunamadı");
    }

    private static void showMessage(TickerFeedCallback callback, String message) {
        if (callback.manager.entries.isEmpty()) {
            callback.manager.tickerText.setText(message);
        }
    }
}
