/*
 * Keeps an in-memory copy of the favourite items, keyed by url, in step with the database. init
 * queues the first read, and addFavorite and removeFavorite queue one write each, all on the same
 * single-thread executor, so they run one at a time in the order they were called. Each task
 * writes the database first and only then changes the map. isFavorite and getFavorites read the
 * map under the class lock, which every map change also takes, so callers on other threads see
 * each update whole.
 */
package com.ixvanor.allnewspapers.utils;

import android.os.Handler;
import android.os.Looper;

import com.ixvanor.allnewspapers.adapters.NewsItem;
import com.ixvanor.allnewspapers.persistance.database.ListDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The favourite newspapers, kept by url in memory and in the ListDatabase. Database work runs on
 * one background thread; callbacks run on the main thread.
 */
public final class FavoritesManager {
    public interface InitCallback {
        void onInitComplete();

        void onInitError(Exception e);
    }

    /**
     * One thread, so a write queued after init runs after init's task, and two writes never
     * overlap.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Insertion ordered and keyed by url: getFavorites lists items in the order first added, and a
     * later item with the same url replaces the value but keeps the first place.
     */
    private static final Map<String, NewsItem> FAVORITES = new LinkedHashMap<>();
    /**
     * Set only in initFromDatabase under the class lock; the add and remove tasks read it on the
     * executor thread, so they need that read to have run first.
     */
    private static ListDatabase database;

    private FavoritesManager() {
    }

    public static void init(ListDatabase db, InitCallback callback) {
        EXECUTOR.execute(new MultiActionRunnable(3, db, callback));
    }

    public static synchronized boolean isFavorite(NewsItem item) {
        return FAVORITES.containsKey(item.getUrl());
    }

    public static synchronized List<NewsItem> getFavorites() {
        // A new list each call, so callers may keep or change it without touching the map.
        return new ArrayList<>(FAVORITES.values());
    }

    public static void addFavorite(NewsItem item, Runnable callback) {
        EXECUTOR.execute(new FavoriteActionRunnable(item, callback, 0));
    }

    public static void removeFavorite(NewsItem item, Runnable callback) {
        EXECUTOR.execute(new FavoriteActionRunnable(item, callback, 1));
    }

    /**
     * The database read runs outside the lock, so isFavorite never waits on it; the map is then
     * cleared and refilled in one locked step, so readers see the old set or the new one, never a
     * mix.
     */
    static void initFromDatabase(ListDatabase db, InitCallback callback) {
        try {
            List<NewsItem> saved = db.readFavorites();
            synchronized (FavoritesManager.class) {
                database = db;
                FAVORITES.clear();
                for (NewsItem item : saved) {
                    FAVORITES.put(item.getUrl(), item);
                }
            }
            MAIN.post(new ObjectActionRunnable(callback, 2));
        } catch (Exception e) {
            // Any exception from the read leaves database and the map as they were.
            MAIN.post(new MultiActionRunnable(2, callback, e));
        }
    }

    static void notifyInitComplete(InitCallback callback) {
        callback.onInitComplete();
    }

    static void notifyInitError(InitCallback callback, Exception e) {
        callback.onInitError(e);
    }

    /**
     * Database first: if addFavorite throws, the map is unchanged and the callback is not posted.
     */
    static void addFavoriteTask(NewsItem item, Runnable callback) {
        database.addFavorite(item);
        synchronized (FavoritesManager.class) {
            FAVORITES.put(item.getUrl(), item);
        }
        MAIN.post(callback);
    }

    /**
     * Same order as adding: if the database removal throws, the map still holds the item and no
     * callback is posted.
     */
    static void removeFavoriteTask(NewsItem item, Runnable callback) {
        database.removeFavorite(item);
        synchronized (FavoritesManager.class) {
            FAVORITES.remove(item.getUrl());
        }
        MAIN.post(callback);
    }
}
