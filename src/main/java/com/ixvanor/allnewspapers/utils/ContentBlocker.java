package com.ixvanor.allnewspapers.utils;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells ad requests from page requests by host. The ad hosts ship with the app in ad_hosts.txt
 * (next to this class, one host a line) and are read once.
 */
public class ContentBlocker {
    private static Set<String> adHosts;

    public ContentBlocker() {
        synchronized (ContentBlocker.class) {
            if (adHosts == null) {
                adHosts = readHosts();
            }
        }
    }

    /** True when the url's host, or a domain it belongs to, is a listed ad host. */
    public boolean isAdURL(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        while (true) {
            if (adHosts.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot < 0) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }

    private static Set<String> readHosts() {
        Set<String> hosts = new HashSet<>();
        try (InputStream in = ContentBlocker.class.getResourceAsStream("ad_hosts.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    hosts.add(line.trim().toLowerCase(Locale.ROOT));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return hosts;
    }
}
