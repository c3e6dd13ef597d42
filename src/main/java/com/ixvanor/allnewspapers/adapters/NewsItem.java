package com.ixvanor.allnewspapers.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.utils.FavoritesManager;
import com.ixvanor.allnewspapers.views.ListNewsPapers;
import com.ixvanor.allnewspapers.views.ListNewsPapersActionRunnable;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

/**
 * One newspaper row: its name, a star for the favourites and a button that adds it to a list.
 */
public class NewsItem extends AbstractItem<NewsItem, NewsItem.ViewHolder> {
    private final String name;
    private final String url;

    public NewsItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getType() {
        return R.id.news_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_news;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        holder.item = this;
        holder.name.setText(name);
        holder.favorite.setImageResource(FavoritesManager.isFavorite(this)
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView favorite;
        NewsItem item;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.news_name);
            favorite = view.findViewById(R.id.news_favorite);
            // Posted, so the click feedback is drawn before the action runs.
            favorite.setOnClickListener(v -> v.post(new ViewHolderRunnable(this, v, 0)));
            view.findViewById(R.id.news_add_to_list).setOnClickListener(v -> v.post(new ViewHolderRunnable(this, v, 1)));
        }

        /**
         * Adds the row's newspaper to the favourites or removes it, then updates the screen.
         */
        public static void toggleFavorite(ViewHolder holder, View view) {
            Runnable update = new ListNewsPapersActionRunnable((ListNewsPapers) view.getContext(), 3);
            if (FavoritesManager.isFavorite(holder.item)) {
                FavoritesManager.removeFavorite(holder.item, update);
            } else {
                FavoritesManager.addFavorite(holder.item, update);
            }
        }

        /**
         * Asks which list the row's newspaper goes to, or whether it leaves the list shown.
         */
        public static void showListDialog(ViewHolder holder, View view) {
            ((ListNewsPapers) view.getContext()).showListDialog(holder.getBindingAdapterPosition());
        }
    }
}
