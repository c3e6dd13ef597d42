// Stand-in for the ad SDK's bid servers (OpenRTB) and their win/loss notice addresses: one plain
// endpoint that answers a bid for each impression asked, priced from the data file sdk-bids.json,
// and counts the notices that come back.
package com.ixvanor.stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class BidServer {
    private final StubServer server;
    private final Map<String, AtomicInteger> notices = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> requests = new ConcurrentHashMap<>();

    BidServer(StubServer server) {
        this.server = server;
    }

    /**
     * POST /sdk/bid with an OpenRTB 2.5 request: for each imp, the entry of sdk-bids.json named by
     * the imp's tagid (the unit id) gives the price. An entry with "nobid": true, or no entry, gives
     * no bid; a request with no bid at all is answered 204. Each bid carries a plain HTML markup, the
     * slot's size, and nurl/lurl that point at /sdk/bid/notice. A request that is not OpenRTB JSON is
     * answered 400.
     */
    void bid(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/sdk/bid/notice")) {
            notice(exchange);
            return;
        }
        JSONObject request;
        JSONArray imps;
        try {
            request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            imps = request.getJSONArray("imp");
        } catch (JSONException e) {
            StubServer.send(exchange, 400, "text/plain", e.getMessage());
            return;
        }
        try {
            JSONObject prices = new JSONObject(server.read("sdk-bids.json"));
            JSONArray bids = new JSONArray();
            for (int i = 0; i < imps.length(); i++) {
                JSONObject imp = imps.getJSONObject(i);
                String tagid = imp.optString("tagid");
                requests.put(tagid, request);
                JSONObject entry = prices.optJSONObject(tagid);
                if (entry == null || entry.optBoolean("nobid")) continue;
                double price = entry.getDouble("price");
                if (price < imp.optDouble("bidfloor", 0.0)) continue;
                String unit = URLEncoder.encode(tagid, StandardCharsets.UTF_8);
                // The creative takes the slot's size: the banner's, or the video's, else 0 x 0.
                JSONObject slot = imp.has("banner") ? imp.optJSONObject("banner") : imp.optJSONObject("video");
                String adm = "<html><body style=\"margin:0\"><h1>Stand-in ad " + tagid + "</h1><p>$" + price + "</p></body></html>";
                bids.put(new JSONObject()
                        .put("id", request.getString("id") + "-" + i)
                        .put("impid", imp.getString("id"))
                        .put("price", price)
                        .put("crid", "stand-in-" + tagid)
                        .put("w", slot == null ? 0 : slot.optInt("w"))
                        .put("h", slot == null ? 0 : slot.optInt("h"))
                        .put("adm", adm)
                        .put("ext", new JSONObject().put("signaldata", adm))
                        .put("nurl", server.url("/sdk/bid/notice?type=win&unit=" + unit + "&price=${AUCTION_PRICE}"))
                        .put("lurl", server.url("/sdk/bid/notice?type=loss&unit=" + unit + "&reason=${AUCTION_LOSS}")));
            }
            if (bids.length() == 0) {
                StubServer.send(exchange, 204, "application/json", "");
                return;
            }
            JSONObject answer = new JSONObject()
                    .put("id", request.getString("id"))
                    .put("cur", "USD")
                    .put("seatbid", new JSONArray().put(new JSONObject().put("seat", "stand-in").put("bid", bids)));
            StubServer.send(exchange, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            StubServer.send(exchange, 500, "text/plain", e.getMessage());
        }
    }

    /** GET /sdk/bid/notice?type=win|loss&unit=...: counted per type and unit; answered 200. */
    private void notice(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        String key = query.getOrDefault("type", "") + "/" + query.getOrDefault("unit", "");
        notices.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
        StubServer.send(exchange, 200, "application/json", "{}");
    }

    JSONObject lastRequest(String unit) {
        return requests.get(unit);
    }

    int noticeCount(String type, String unit) {
        AtomicInteger count = notices.get(type + "/" + unit);
        return count == null ? 0 : count.get();
    }
}
