/*
 * Collects four ListNewsPapers callbacks in one object: swipe refresh, FastAdapter item clicks,
 * MaterialDialog text input and ListService list results. Each method forwards its arguments
 * unchanged to a static run method on the stored activity, which does the work.
 */
package com.ixvanor.allnewspapers.views;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.ixvanor.allnewspapers.persistance.entity.MList;
import com.ixvanor.allnewspapers.persistance.service.ListService;

public final class ListNewsPapersListener implements SwipeRefreshLayout.OnRefreshListener, MaterialDialog.InputCallback, FastAdapter.OnClickListener, ListService.ListCallback {
    public final ListNewsPapers papers;

    public ListNewsPapersListener(ListNewsPapers papers) {
        this.papers = papers;
    }

    @Override
    public final void onRefresh() {
        ListNewsPapers.runRefresh(this.papers);
    }

    @Override
    public final boolean onClick(View view, IAdapter adapter, IItem item, int position) {
        // The boolean from runItemClick is returned as is; for FastAdapter, true marks the click
        // as consumed.
        return ListNewsPapers.runItemClick(this.papers, view, adapter, item, position);
    }

    @Override
    public final void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        ListNewsPapers.runDialogInput(this.papers, materialDialog, charSequence);
    }

    @Override
    public final void onListReceived(MList mList) {
        ListNewsPapers.runListReceived(this.papers, mList);
    }
}
