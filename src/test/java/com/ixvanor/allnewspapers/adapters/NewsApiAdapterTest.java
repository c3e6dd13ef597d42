/*
 * Binds NewsApiItems into one NewsApiAdapter holder again and again, as a reused RecyclerView row
 * would be, and checks which parts each bind shows. bind appends an item and binds the holder to
 * its position, so each assertion sees the holder as the latest bind left it over earlier ones.
 * The first test shows that a stale image or badge does not survive a bind without one. The second
 * checks the badge text for each category.
 */
package com.ixvanor.allnewspapers.adapters;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvanor.allnewspapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsApiAdapterTest {
    private final List<NewsApiItem> items = new ArrayList<>();
    /**
     * The items list is shared with the adapter, so bind only has to append before binding the new
     * last position.
     */
    private final NewsApiAdapter adapter = new NewsApiAdapter(RuntimeEnvironment.getApplication(), items);
    private final NewsApiAdapter.NewsViewHolder holder = adapter.onCreateViewHolder(
            new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)), 0);

    private void bind(String description, String imageUrl, String category) {
        // Only the second, fifth and sixth constructor arguments change between binds; the rest
        // stay fixed.
        items.add(new NewsApiItem("T", description, "S", "", imageUrl, category, "http://h/"));
        adapter.onBindViewHolder(holder, items.size() - 1);
    }

    @Test
    public void recycledCardShowsWhatEachItemHas() {
        // An empty description and image hide both of them and the gradient. The badge stays
        // hidden even with the category "spor", so a category alone does not show it.
        bind("", "", "spor");
        assertEquals(View.GONE, holder.descriptionTextView.getVisibility());
        assertEquals(View.GONE, holder.imageView.getVisibility());
        assertEquals(View.GONE, holder.imageGradient.getVisibility());
        assertEquals(View.GONE, holder.categoryBadge.getVisibility());

        bind("D", "http://h/i.jpg", "spor");
        assertEquals(View.VISIBLE, holder.descriptionTextView.getVisibility());
        assertEquals(View.VISIBLE, holder.imageView.getVisibility());
        assertEquals(View.VISIBLE, holder.imageGradient.getVisibility());
        assertEquals(View.VISIBLE, holder.categoryBadge.getVisibility());

        // An image with an empty category still hides the badge, so it shows only when both an
        // image and a category are present.
        bind("D", "http://h/i.jpg", "");
        assertEquals(View.VISIBLE, holder.imageView.getVisibility());
        assertEquals(View.GONE, holder.categoryBadge.getVisibility());
    }

    @Test
    public void badgeNamesTheKnownCategoriesInAnyCaseAndShowsOthersAsGiven() {
        // Known categories are matched in any case and shown with fixed names, e.g. "GUNDEM"
        // becomes "Gündem". "ekonomi" comes back exactly as given, lower case included. Every case
        // binds an image, so the badge is showing.
        String[][] cases = {{"bilim", "Bilim"}, {"GUNDEM", "Gündem"}, {"Spor", "Spor"}, {"teknoloji", "Teknoloji"}, {"ekonomi", "ekonomi"}};
        for (String[] c : cases) {
            bind("", "http://h/i.jpg", c[0]);
            assertEquals(c[1], holder.categoryBadge.getText().toString());
        }
    }
}
