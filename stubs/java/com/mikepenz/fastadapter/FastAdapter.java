// Stand-in for FastAdapter 2.x (com.mikepenz:fastadapter), which is not served here: a
// RecyclerView adapter over one ItemAdapter that binds its items and reports clicks.
package com.mikepenz.fastadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.adapters.ItemAdapter;

import java.util.Collections;

/**
 * Binds the items of one ItemAdapter and reports taps; the click listener's result is ignored,
 * unlike FastAdapter, where true marks the click handled.
 */
public class FastAdapter<Item extends IItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnClickListener<Item extends IItem> {
        boolean onClick(View v, IAdapter<Item> adapter, Item item, int position);
    }

    private final ItemAdapter<Item> itemAdapter;
    private OnClickListener<Item> onClickListener;

    private FastAdapter(ItemAdapter<Item> itemAdapter) {
        this.itemAdapter = itemAdapter;
        itemAdapter.setFastAdapter(this);
    }

    public static <Item extends IItem> FastAdapter<Item> with(ItemAdapter<Item> itemAdapter) {
        return new FastAdapter<>(itemAdapter);
    }

    public FastAdapter<Item> withOnClickListener(OnClickListener<Item> listener) {
        this.onClickListener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return itemAdapter.getAdapterItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemAdapter.getAdapterItem(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (Item item : itemAdapter.getAdapterItems()) {
            if (item.getType() == viewType) {
                return item.getViewHolder(parent);
            }
        }
        throw new IllegalStateException("No item of type " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Item item = itemAdapter.getAdapterItem(position);
        // Payloads are always empty in this stub, unlike FastAdapter, which passes RecyclerView's.
        item.bindView(holder, Collections.emptyList());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (onClickListener != null && pos != RecyclerView.NO_POSITION) {
                onClickListener.onClick(v, itemAdapter, itemAdapter.getAdapterItem(pos), pos);
            }
        });
    }
}
