/*
 * Adapts the gold adapter's item clicks and the swipe-refresh gesture to GoldFragment's static
 * entry points, so a refresh reloads rates and a click reaches onGoldClick.
 */
package com.ixvanor.allnewspapers.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvanor.allnewspapers.adapters.GoldAdapter;
import com.ixvanor.allnewspapers.models.Gold;

public final class GoldFragmentListener implements GoldAdapter.OnGoldClickListener, SwipeRefreshLayout.OnRefreshListener {
    public final GoldFragment fragment;

    public GoldFragmentListener(GoldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        GoldFragment.runLoadGoldRates(this.fragment);
    }

    @Override
    public final void onGoldClick(Gold gold, int position) {
        GoldFragment.runGoldClick(this.fragment, gold, position);
    }
}
