package com.ixvanor.allnewspapers.persistance.service;

import android.os.Handler;
import android.os.Looper;

import com.ixvanor.allnewspapers.adapters.NewsItem;
import com.ixvanor.allnewspapers.persistance.database.ListDatabase;
import com.ixvanor.allnewspapers.persistance.entity.MList;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Reads and writes the user's lists off the main thread; each answer comes to a ListCallback on
 * the main thread.
 */
public class ListService {
    public interface ListCallback {
        void onListReceived(MList mList);
    }

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final ListDatabase database;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ListService(ListDatabase database) {
        this.database = database;
    }

    /** Every saved list, one answer each, in the order they were made. */
    public void getLists(ListCallback callback) {
        EXECUTOR.execute(() -> {
            for (MList list : database.readLists()) {
                mainHandler.post(() -> callback.onListReceived(list));
            }
        });
    }

    public void getList(long id, ListCallback callback) {
        EXECUTOR.execute(() -> answer(database.readList(id), callback));
    }

    public void createList(String name, ListCallback callback) {
        EXECUTOR.execute(() -> answer(database.insertList(name), callback));
    }

    /** Adds the item unless the list has it already (same url), and saves the list. */
    public void addItem(MList list, NewsItem item, ListCallback callback) {
        EXECUTOR.execute(() -> {
            boolean present = false;
            for (NewsItem i : list.getItems()) {
                present |= i.getUrl().equals(item.getUrl());
            }
            if (!present) {
                list.getItems().add(item);
                database.updateList(list);
            }
            answer(list, callback);
        });
    }

    public void removeItem(MList list, int position, ListCallback callback) {
        EXECUTOR.execute(() -> {
            list.getItems().remove(position);
            database.updateList(list);
            answer(list, callback);
        });
    }

    private void answer(MList list, ListCallback callback) {
        mainHandler.post(() -> callback.onListReceived(list));
    }
}
