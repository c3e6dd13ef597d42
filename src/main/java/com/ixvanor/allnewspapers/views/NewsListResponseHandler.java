package com.ixvanor.allnewspapers.views;

import android.widget.Toast;

import com.ixvanor.allnewspapers.adapters.NewsItem;
import com.ixvanor.allnewspapers.enums.Category;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The answer to one category request: a JSON array of {"name", "url"}. The array is read on a
 * background thread, the rows are shown on the main thread, and onLoadFinished ends the load
 * whatever the answer was.
 */
public final class NewsListResponseHandler extends JsonHttpResponseHandler {
    final ListNewsPapers papers;
    final Category category;
    final Runnable onFinished;

    NewsListResponseHandler(ListNewsPapers papers, Category category, Runnable onFinished) {
        this.papers = papers;
        this.category = category;
        this.onFinished = onFinished;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        ListNewsPapers.executeTask(new NewsListRunnable(this, response, category, false));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onLoadFinished(this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onLoadFailed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onLoadFailed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onLoadFailed();
    }

    private void onLoadFailed() {
        Toast.makeText(papers, "Gazete listesi alınamadı", Toast.LENGTH_LONG).show();
        onLoadFinished(this);
    }

    /**
     * Builds the rows of the array, skipping entries without a name or url, and hands them to the
     * main thread: appended after the rows shown when append is set, else in their place.
     */
    static void handleNewsArray(NewsListResponseHandler handler, JSONArray array, Category category, boolean append) {
        List<NewsItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && !o.optString("name").isEmpty() && !o.optString("url").isEmpty()) {
                items.add(new NewsItem(o.optString("name"), o.optString("url")));
            }
        }
        ListNewsPapers.completeTask(new NewsListDispatchRunnable(handler, items, append ? 1 : 0));
    }

    static void applyNewsItems(NewsListResponseHandler handler, List<NewsItem> items) {
        handler.papers.itemAdapter.set(items);
        ListNewsPapers.completeTask(new FragmentCallRunnable(handler, 0));
    }

    static void appendNewsItems(NewsListResponseHandler handler, List<NewsItem> items) {
        handler.papers.itemAdapter.add(items);
        ListNewsPapers.completeTask(new FragmentCallRunnable(handler, 0));
    }

    /** Stops the spinner and runs what waits for this load. */
    static void onLoadFinished(NewsListResponseHandler handler) {
        handler.papers.contentBinding.swipeContainer.setRefreshing(false);
        if (handler.onFinished != null) {
            handler.onFinished.run();
        }
    }
}
