/*
 * Shows gold prices in a RecyclerView, one inflated row per Gold item. onBindViewHolder passes
 * each item to GoldViewHolder.bind, which fills the name and the buying and selling prices. It
 * also shows an update time in hours and minutes when one is present, and a change value whose
 * colour depends on its sign. Row clicks go only to the OnGoldClickListener, through
 * handleItemClick, which both the row listener and the static entry point call.
 */
package com.ixvanor.allnewspapers.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.models.Gold;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GoldAdapter extends RecyclerView.Adapter<GoldAdapter.GoldViewHolder> {

    /**
     * Kept by reference and read directly by getItemCount and onBindViewHolder, so changes to the
     * list need an adapter notification from the caller.
     */
    private List<Gold> goldItems;
    private OnGoldClickListener clickListener;

    public interface OnGoldClickListener {
        void onGoldClick(Gold gold, int position);
    }

    public GoldAdapter(List<Gold> goldItems, OnGoldClickListener clickListener) {
        this.goldItems = goldItems;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public GoldViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gold, parent, false);
        return new GoldViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GoldViewHolder holder, int position) {
        Gold goldItem = goldItems.get(position);
        holder.bind(goldItem);

        // Position and item are captured at bind time, so they describe the row as of its last
        // bind.
        holder.itemView.setOnClickListener(v -> {
            handleItemClick(goldItem, position, v);
        });
    }

    // Entry point used by ItemClickListener
    public static void onItemClick(GoldAdapter adapter, Gold gold, int position, View view) {
        adapter.handleItemClick(gold, position, view);
    }

    private void handleItemClick(Gold gold, int position, View view) {
        // With no listener a click is ignored; the view argument is not passed on.
        if (clickListener != null) {
            clickListener.onGoldClick(gold, position);
        }
    }

    @Override
    public int getItemCount() {
        return goldItems.size();
    }

    public class GoldViewHolder extends RecyclerView.ViewHolder {
        private TextView tvGoldName, tvBuyingPrice, tvSellingPrice, tvChange, tvUpdateTime;
        private LinearLayout changeLayout;

        public GoldViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            tvGoldName = itemView.findViewById(R.id.tv_gold_name);
            tvUpdateTime = itemView.findViewById(R.id.tv_update_time);
            tvBuyingPrice = itemView.findViewById(R.id.tv_buying_price);
            tvSellingPrice = itemView.findViewById(R.id.tv_selling_price);
            changeLayout = itemView.findViewById(R.id.change_layout);
            tvChange = itemView.findViewById(R.id.tv_change);
        }

        public void bind(Gold gold) {
            // Asset name
            tvGoldName.setText(gold.getName());

            // Prices
            tvBuyingPrice.setText(formatPrice(gold.getBuying()));
            tvSellingPrice.setText(formatPrice(gold.getSelling()));

            // Update time
            if (gold.getUpdateTime() != null) {
                // A new formatter is made on each bind; "HH:mm" is 24-hour time, so a time of
                // quarter past two in the afternoon shows as 14:15 after the fixed label.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String timeText = "Son güncelleme: " + sdf.format(gold.getUpdateTime());
                tvUpdateTime.setText(timeText);
                tvUpdateTime.setVisibility(View.VISIBLE);
            } else {
                tvUpdateTime.setVisibility(View.GONE);
            }

            // Change indicator
            if (gold.hasChange()) {
                changeLayout.setVisibility(View.VISIBLE);
                String change = gold.getChange();
                tvChange.setText(change);

                // Color based on positive/negative change
                if (change.startsWith("+") || (!change.startsWith("-") && !change.matches("[^1-9]*"))) {
                    tvChange.setTextColor(itemView.getContext().getColor(R.color.gold_change_up));
                } else if (change.startsWith("-")) {
                    tvChange.setTextColor(itemView.getContext().getColor(R.color.gold_change_down));
                } else {
                    tvChange.setTextColor(itemView.getContext().getColor(R.color.gold_change_none));
                }
            } else {
                changeLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Prices are shown as given, with no numeric formatting; only a null or empty string
         * becomes "0".
         */
        private String formatPrice(String price) {
            if (price == null || price.isEmpty()) {
                return "0";
            }
            return price;
        }
    }
}
