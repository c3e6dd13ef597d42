package com.ixvanor.allnewspapers.views;

import com.ixvanor.allnewspapers.enums.Category;

import org.json.JSONArray;

/**
 * Holds the JSON array, category and append flag so that handleNewsArray receives them unchanged
 * whenever this runs.
 */
public final class NewsListRunnable implements Runnable {
    public final NewsListResponseHandler handler;
    public final JSONArray items;
    public final Category category;
    public final boolean append;

    public NewsListRunnable(NewsListResponseHandler handler, JSONArray items, Category category, boolean append) {
        this.handler = handler;
        this.items = items;
        this.category = category;
        this.append = append;
    }

    @Override
    public final void run() {
        NewsListResponseHandler.handleNewsArray(this.handler, this.items, this.category, this.append);
    }
}
