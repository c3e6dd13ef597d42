// Stand-in for FastAdapter 2.x (com.mikepenz:fastadapter), which is not served here: the list of
// items a FastAdapter shows, only the members this app calls.
package com.mikepenz.fastadapter.adapters;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter<Item extends IItem> implements IAdapter<Item> {
    private final List<Item> items = new ArrayList<>();
    FastAdapter<Item> fastAdapter;

    public void setFastAdapter(FastAdapter<Item> fastAdapter) {
        this.fastAdapter = fastAdapter;
    }

    public List<Item> getAdapterItems() {
        return items;
    }

    @Override
    public Item getAdapterItem(int position) {
        return items.get(position);
    }

    public ItemAdapter<Item> set(List<Item> list) {
        items.clear();
        items.addAll(list);
        fastAdapter.notifyDataSetChanged();
        return this;
    }

    public ItemAdapter<Item> add(List<Item> list) {
        int start = items.size();
        items.addAll(list);
        fastAdapter.notifyItemRangeInserted(start, list.size());
        return this;
    }
}
