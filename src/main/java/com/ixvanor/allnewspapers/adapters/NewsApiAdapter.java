/*
 * Shows news items in a RecyclerView. onCreateViewHolder inflates a row and NewsViewHolder caches
 * its child views; onBindViewHolder then fills them from the list entry at that position with a
 * title, an optional description, the source, a reformatted date, and an image with a category
 * badge. A click opens the item's link in ShowPageViewActivity, and updateData swaps the whole
 * list.
 */
package com.ixvanor.allnewspapers.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.views.ShowPageViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NewsApiAdapter extends RecyclerView.Adapter<NewsApiAdapter.NewsViewHolder> {

    private List<NewsApiItem> newsList;
    private Context context;

    public NewsApiAdapter(Context context, List<NewsApiItem> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, but parent is still
        // passed so the layout params from the row XML apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_api, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        NewsApiItem newsApiItem = newsList.get(position);
        
        holder.titleTextView.setText(newsApiItem.getTitle());
        
        // Açıklamayı ayarla
        String description = newsApiItem.getDescription();
        // Every branch sets visibility explicitly because a recycled holder keeps whatever state
        // the previous item left, and an empty or null description hides the view.
        if (!TextUtils.isEmpty(description)) {
            holder.descriptionTextView.setText(description);
            holder.descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionTextView.setVisibility(View.GONE);
        }
        
        holder.sourceTextView.setText(newsApiItem.getSource());
        
        // Tarih formatını düzenle
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            java.util.Date date = inputFormat.parse(newsApiItem.getPubDate());
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);
            outputFormat.setTimeZone(TimeZone.getDefault());
            String formattedDate = outputFormat.format(date);
            holder.dateTextView.setText(formattedDate);
        } catch (ParseException e) {
            // When the text does not fit the pattern, the raw string is shown unchanged instead of
            // a formatted date.
            holder.dateTextView.setText(newsApiItem.getPubDate());
        }
        
        // Resmi yükle
        if (!TextUtils.isEmpty(newsApiItem.getImageUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageGradient.setVisibility(View.VISIBLE);
            
            // Resim yükleme işlemi
            Glide.with(context)
                    .load(newsApiItem.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.news_placeholder)
                    .into(holder.imageView);
            
            // Kategori rozeti
            if (!TextUtils.isEmpty(newsApiItem.getCategory())) {
                holder.categoryBadge.setText(getCategoryName(newsApiItem.getCategory()));
                holder.categoryBadge.setVisibility(View.VISIBLE);
            } else {
                holder.categoryBadge.setVisibility(View.GONE);
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.imageGradient.setVisibility(View.GONE);
            holder.categoryBadge.setVisibility(View.GONE);
        }
        
        // Haber öğesine tıklama işlevi ekle
        holder.itemView.setOnClickListener(v -> openItem(newsApiItem, v));
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    private void openItem(NewsApiItem item, View itemView) {
        // The link and title go in as string extras under these exact keys, and the started
        // activity can only read them under the same names; no new-task flag is added, so context
        // needs to be an Activity.
        Intent nextPageIntent = new Intent(context, ShowPageViewActivity.class);
        nextPageIntent.putExtra("urlToLoad", item.getLink());
        nextPageIntent.putExtra("itemName", item.getTitle());
        context.startActivity(nextPageIntent);
    }
    
    /**
     * Kategori kodunu daha okunaklı bir metne dönüştürür
     */
    private String getCategoryName(String category) {
        // Matching is done on the lowercased code, so SPOR and spor both map to the localized
        // sports string; any unknown code is returned as given.
        switch (category.toLowerCase()) {
            case "gundem":
                return context.getString(R.string.category_gundem);
            case "spor":
                return context.getString(R.string.category_spor);
            case "teknoloji":
                return context.getString(R.string.category_teknoloji);
            case "bilim":
                return context.getString(R.string.category_bilim);
            default:
                return category; // Kategori adı yerelleştirilemezse kodu geri döndür
        }
    }
    
    public void updateData(List<NewsApiItem> newData) {
        // Keeps the given list by reference and tells RecyclerView that everything changed, so all
        // visible rows rebind.
        this.newsList = newData;
        notifyDataSetChanged();
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView descriptionTextView;
        TextView sourceTextView;
        TextView dateTextView;
        TextView categoryBadge;
        ImageView imageView;
        View imageGradient;

        /**
         * Looks up each child once per inflated row, so each bind reuses these references instead
         * of searching the view tree.
         */
        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.news_title);
            descriptionTextView = itemView.findViewById(R.id.news_description);
            sourceTextView = itemView.findViewById(R.id.news_source);
            dateTextView = itemView.findViewById(R.id.news_date);
            imageView = itemView.findViewById(R.id.news_image);
            imageGradient = itemView.findViewById(R.id.image_gradient);
            categoryBadge = itemView.findViewById(R.id.news_category_badge);
        }
    }
}
