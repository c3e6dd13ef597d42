// Stand-in for FastAdapter 2.x (com.mikepenz:fastadapter), which is not served here: an item of a
// FastAdapter list, only the members this app calls.
package com.mikepenz.fastadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface IItem<Item extends IItem, VH extends RecyclerView.ViewHolder> {
    int getType();

    int getLayoutRes();

    VH getViewHolder(ViewGroup parent);

    void bindView(VH holder, List<Object> payloads);
}
