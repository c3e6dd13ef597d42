// Stand-in for the outside servers the app calls (newspaper lists, the newspapers' pages,
// Open-Meteo's geocoding and forecast, the rates ticker's feed, currency and gold rates, the
// daily summary's news API, the ad SDK's settings server, its bid servers (BidServer)): one HTTP server on 127.0.0.1 that answers each request from the
// small data files in stubs/server/data. Each server points the app's address settings (system
// properties) at itself.
package com.ixvanor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private final HttpServer server;
    private final Path data;
    private final Map<String, String> sdkSettings = new ConcurrentHashMap<>();
    private final BidServer bids = new BidServer(this);

    public StubServer(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/newspapers/", this::newspapers);
        server.createContext("/v1/search", this::geocoding);
        server.createContext("/v1/forecast", this::forecast);
        server.createContext("/ticker", this::ticker);
        server.createContext("/pages/", this::pages);
        server.createContext("/kurlar/", exchange -> RatesHandlers.tcmb(this, exchange));
        server.createContext("/DataService.asmx", exchange -> RatesHandlers.gold(this, exchange));
        server.createContext("/news", new NewsApi(this));
        server.createContext("/sdk/settings", this::sdkSettings);
        server.createContext("/sdk/bid", bids::bid);
        server.start();
        System.setProperty("allnewspapers.newspapers.url", url("/newspapers/"));
        System.setProperty("allnewspapers.geocoding.url", url("/v1/search"));
        System.setProperty("allnewspapers.forecast.url", url("/v1/forecast"));
        System.setProperty("allnewspapers.ticker.url", url("/ticker"));
        System.setProperty("allnewspapers.currency.url", url("/kurlar/today.xml"));
        System.setProperty("allnewspapers.gold.url", url("/DataService.asmx"));
        System.setProperty("allnewspapers.newsapi.url", url("/news"));
        System.setProperty("velvovik.settings.url", url("/sdk/settings"));
    }

    /** Starts the server on the shipped data. */
    public static StubServer start() throws IOException {
        return new StubServer(Paths.get("stubs/server/data"));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    String read(String file) throws IOException {
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    /**
     * GET /newspapers/{category}: that category's array of newspapers.json, its urls made absolute
     * on this server; 404 for another category.
     */
    private void newspapers(HttpExchange exchange) throws IOException {
        String category = exchange.getRequestURI().getPath().substring("/newspapers/".length());
        try {
            JSONObject all = new JSONObject(read("newspapers.json"));
            if (!all.has(category)) {
                send(exchange, 404, "text/plain", "unknown category " + category);
                return;
            }
            JSONArray papers = all.getJSONArray(category);
            for (int i = 0; i < papers.length(); i++) {
                JSONObject paper = papers.getJSONObject(i);
                if (paper.getString("url").startsWith("/")) {
                    paper.put("url", url(paper.getString("url")));
                }
            }
            send(exchange, 200, "application/json", papers.toString());
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.getMessage());
        }
    }

    /**
     * GET /v1/search?name=...: the cities of weather.json with that name, in the table's order;
     * without a name, Open-Meteo's 400 answer.
     */
    private void geocoding(HttpExchange exchange) throws IOException {
        String name = query(exchange).get("name");
        if (name == null) {
            send(exchange, 400, "application/json", "{\"error\":true,\"reason\":\"Parameter 'name' is required\"}");
            return;
        }
        try {
            JSONArray results = new JSONArray();
            JSONArray cities = new JSONArray(read("weather.json"));
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                if (city.getString("name").equalsIgnoreCase(name)) {
                    results.put(new JSONObject().put("name", city.getString("name"))
                            .put("country_code", city.getString("country_code"))
                            .put("latitude", city.getDouble("latitude")).put("longitude", city.getDouble("longitude")));
                }
            }
            send(exchange, 200, "application/json", results.length() == 0 ? "{}" : new JSONObject().put("results", results).toString());
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.getMessage());
        }
    }

    /** GET /v1/forecast?latitude=..&longitude=..: one day's forecast of the city at those coordinates. */
    private void forecast(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        try {
            double latitude = Double.parseDouble(query.getOrDefault("latitude", "NaN"));
            double longitude = Double.parseDouble(query.getOrDefault("longitude", "NaN"));
            JSONArray cities = new JSONArray(read("weather.json"));
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                if (Math.abs(city.getDouble("latitude") - latitude) < 1e-3 && Math.abs(city.getDouble("longitude") - longitude) < 1e-3) {
                    JSONObject daily = new JSONObject()
                            .put("temperature_2m_min", new JSONArray().put(city.getDouble("min")))
                            .put("temperature_2m_max", new JSONArray().put(city.getDouble("max")))
                            .put("weathercode", new JSONArray().put(city.getInt("weathercode")));
                    send(exchange, 200, "application/json", new JSONObject().put("daily", daily).toString());
                    return;
                }
            }
            send(exchange, 400, "application/json", "{\"error\": true, \"reason\": \"no forecast for these coordinates\"}");
        } catch (JSONException | NumberFormatException e) {
            send(exchange, 400, "text/plain", e.getMessage());
        }
    }

    /** GET /ticker?symbols=A,B: the entries of ticker.json with those names, in the order asked. */
    private void ticker(HttpExchange exchange) throws IOException {
        try {
            JSONArray all = new JSONArray(read("ticker.json"));
            JSONArray answer = new JSONArray();
            for (String symbol : query(exchange).getOrDefault("symbols", "").split(",")) {
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("name").equals(symbol)) {
                        answer.put(all.getJSONObject(i));
                    }
                }
            }
            send(exchange, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.getMessage());
        }
    }

    /** The bid notices of one unit (tagid) received so far; type is "win" or "loss". */
    public int bidNoticeCount(String type, String unit) {
        return bids.noticeCount(type, unit);
    }

    /** The last bid request (OpenRTB JSON) that asked for the unit (tagid), or null. */
    public JSONObject lastBidRequest(String unit) {
        return bids.lastRequest(unit);
    }

    /** Answers the SDK's settings of one id with the given JSON in place of sdk-settings.json's entry. */
    public void putSdkSettings(String id, String json) {
        sdkSettings.put(id, json);
    }

    /**
     * POST /sdk/settings with a JSON body naming the SDK's "id": the settings of that id, put by
     * putSdkSettings or else read from sdk-settings.json; 404 for an id in neither.
     */
    private void sdkSettings(HttpExchange exchange) throws IOException {
        try {
            String id = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("id");
            String settings = sdkSettings.get(id);
            JSONObject all = new JSONObject(read("sdk-settings.json"));
            if (settings == null && all.has(id)) {
                settings = all.getJSONObject(id).toString();
            }
            send(exchange, settings == null ? 404 : 200, "application/json", settings == null ? "{\"error\":\"Not registered ID\"}" : settings);
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.getMessage());
        }
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** GET /pages/{name}: the newspaper page pages/{name} of the data; 404 for another name. */
    private void pages(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pages/".length());
        if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(data.resolve("pages").resolve(name))) {
            send(exchange, 404, "text/html", "<html><body>no page " + name + "</body></html>");
            return;
        }
        send(exchange, 200, "text/html", read("pages/" + name));
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
