/*
 * Fills a card list from one news API request. refreshNews turns the spinner on and sends the
 * request, parse turns the JSON answer into a response object, and showNews or showError stop the
 * spinner. onCreate makes the empty adapter first and then starts the first load; pull to refresh
 * goes through the listener set on the swipe layout.
 */
package com.ixvanor.allnewspapers.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.adapters.NewsApiAdapter;
import com.ixvanor.allnewspapers.adapters.NewsApiItem;
import com.ixvanor.allnewspapers.adapters.NewsApiResponse;
import com.ixvanor.allnewspapers.databinding.ActivityDailySummaryBinding;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The daily news summary: the news API's latest news of all categories as cards; pull to refresh
 * loads them again.
 */
public class DailySummaryActivity extends AppCompatActivity {
    static final String NEWS_API_URL = "https://newsapi.invalid/news";
    /**
     * Sent as limit with offset 0, so each load asks for the first page only.
     */
    static final int LIMIT = 50;

    ActivityDailySummaryBinding binding;
    NewsApiAdapter adapter;
    final AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDailySummaryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbarDailySummary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.daily_summary);

        adapter = new NewsApiAdapter(this, new ArrayList<>());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(new CurrencyFragmentListener(this, 0));
        // The first load starts as the screen opens, after the adapter and swipe layout are in
        // place, since refreshNews uses both.
        refreshNews(this);
    }

    /** The toolbar's up arrow closes the screen. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Loads the first LIMIT news; the spinner turns until the answer is in. */
    static void refreshNews(DailySummaryActivity activity) {
        activity.binding.swipeRefreshLayout.setRefreshing(true);
        String url = System.getProperty("allnewspapers.newsapi.url", NEWS_API_URL) + "?limit=" + LIMIT + "&offset=0";
        activity.client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A body that is not JSON, or a news entry that is not an object, throws
                    // JSONException and ends in showError.
                    NewsApiResponse response = parse(new JSONObject(responseString));
                    // A well-formed answer whose success is false or missing falls through to
                    // showError as well.
                    if (response.isSuccess()) {
                        activity.showNews(response.getNews());
                        return;
                    }
                } catch (JSONException e) {
                    // shown as a failed load below
                }
                activity.showError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                activity.showError();
            }
        });
    }

    /** The answer {success, category, newsCount, limit, offset, news[]}; what the screen reads of it. */
    static NewsApiResponse parse(JSONObject json) throws JSONException {
        NewsApiResponse response = new NewsApiResponse();
        response.setSuccess(json.optBoolean("success"));
        List<NewsApiItem> news = new ArrayList<>();
        JSONArray array = json.optJSONArray("news");
        // A missing news array, or a value that is not an array, leaves the list empty instead of
        // failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            news.add(new NewsApiItem(text(o, "title"), text(o, "description"), text(o, "source"), text(o, "pubDate"),
                    text(o, "imageUrl"), text(o, "category"), text(o, "link")));
        }
        response.setNews(news);
        return response;
    }

    /** A missing or null field is empty text. */
    private static String text(JSONObject o, String name) throws JSONException {
        // isNull is true for an absent key and for JSON null; other values, numbers too, come back
        // as their text.
        return o.isNull(name) ? "" : o.getString(name);
    }

    void showNews(List<NewsApiItem> news) {
        adapter.updateData(news);
        // The empty view shows only when the answer had no news; a failed load keeps the old rows
        // and view state.
        binding.emptyView.setVisibility(news.isEmpty() ? View.VISIBLE : View.GONE);
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    /** Keeps the news shown. */
    void showError() {
        Toast.makeText(this, R.string.news_load_failed, Toast.LENGTH_LONG).show();
        binding.swipeRefreshLayout.setRefreshing(false);
    }
}
