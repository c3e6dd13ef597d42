// Stand-in for the news API of the daily summary (address setting allnewspapers.newsapi.url):
// answers from news.json of the data by category, limit and offset.
package com.ixvanor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

class NewsApi implements HttpHandler {
    private final StubServer stub;

    NewsApi(StubServer stub) {
        this.stub = stub;
    }

    /**
     * GET /news?category=..&limit=..&offset=..: {success, category, newsCount, limit, offset, news}
     * with the items of news.json in that category (all of them without one), skipping offset and
     * taking at most limit (20 when not given); links and image addresses starting with / are made
     * absolute on this server. 400 with success false for a limit or offset that is no number >= 0.
     */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        String category = query.getOrDefault("category", "");
        int limit;
        int offset;
        try {
            limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        } catch (NumberFormatException e) {
            limit = offset = -1;
        }
        if (limit < 0 || offset < 0) {
            StubServer.send(exchange, 400, "application/json", "{\"success\": false, \"error\": \"bad limit or offset\"}");
            return;
        }
        try {
            JSONArray all = new JSONArray(stub.read("news.json"));
            JSONArray news = new JSONArray();
            int skipped = 0;
            for (int i = 0; i < all.length() && news.length() < limit; i++) {
                JSONObject item = all.getJSONObject(i);
                if (!category.isEmpty() && !category.equalsIgnoreCase(item.optString("category"))) {
                    continue;
                }
                if (skipped++ < offset) {
                    continue;
                }
                for (String key : new String[] {"link", "imageUrl"}) {
                    if (item.optString(key).startsWith("/")) {
                        item.put(key, stub.url(item.getString(key)));
                    }
                }
                news.put(item);
            }
            JSONObject answer = new JSONObject().put("success", true).put("category", category)
                    .put("newsCount", news.length()).put("limit", limit).put("offset", offset).put("news", news);
            StubServer.send(exchange, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            StubServer.send(exchange, 500, "text/plain", e.getMessage());
        }
    }
}
