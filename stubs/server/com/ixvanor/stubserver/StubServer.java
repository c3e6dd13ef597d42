// Stand-in for the outside servers the app calls (newspaper lists, currency and gold rates, and the
// others as their screens join): one HTTP server on 127.0.0.1 that answers each request from the
// small data files in stubs/server/data. start() points the app's address settings (system
// properties) at it.
package com.ixvanor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {
    private final HttpServer server;
    private final Path data;

    public StubServer(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/newspapers/", this::newspapers);
        server.createContext("/kurlar/", exchange -> RatesHandlers.tcmb(this, exchange));
        server.createContext("/DataService.asmx", exchange -> RatesHandlers.gold(this, exchange));
        server.start();
    }

    /** Starts the server on the shipped data and points every address setting at it. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer(Paths.get("stubs/server/data"));
        System.setProperty("allnewspapers.newspapers.url", stub.url("/newspapers/"));
        System.setProperty("allnewspapers.currency.url", stub.url("/kurlar/today.xml"));
        System.setProperty("allnewspapers.gold.url", stub.url("/DataService.asmx"));
        return stub;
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

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
