package com.ixvanor.allnewspapers.views;

import com.ixvanor.allnewspapers.enums.Category;

import org.json.JSONArray;

/**
 * Holds the JSON array, category and reverse flag so that handleNewsArray receives them unchanged
 * whenever this runs.
 */
public final class NewsListRunnable implements Runnable {
    public final NewsListResponseHandler papers;
    public final JSONArray items;
    public final Category category;
    public final boolean reverse;

    public NewsListRunnable(NewsListResponseHandler listNewsPapers, JSONArray jSONArray, Category category, boolean z) {
        this.papers = listNewsPapers;
        this.items = jSONArray;
        this.category = category;
        this.reverse = z;
    }

    @Override
    public final void run() {
        Category category = this.category;
        boolean z = this.reverse;
        NewsListResponseHandler.handleNewsArray(this.papers, this.items, category, z);
    }
}
