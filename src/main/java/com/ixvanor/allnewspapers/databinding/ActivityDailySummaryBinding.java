/*
 * Binds the daily-summary layout, rooted in a RelativeLayout, to typed fields for an empty-state
 * text, a RecyclerView, the reklam container, a SwipeRefreshLayout and a toolbar. inflate builds
 * the tree and bind resolves all five children in a fixed order, so a binding exists only when
 * every one of them is found.
 */
package com.ixvanor.allnewspapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvanor.allnewspapers.R;

public final class ActivityDailySummaryBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout reklam;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final Toolbar toolbarDailySummary;

    /**
     * Private, so instances come only from bind, which has checked every argument for null.
     */
    private ActivityDailySummaryBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyView, @NonNull RecyclerView recyclerView, @NonNull LinearLayout reklam, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbarDailySummary) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.reklam = reklam;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbarDailySummary = toolbarDailySummary;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityDailySummaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDailySummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; attaching happens in the next step when
        // requested, and that step needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_daily_summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDailySummaryBinding bind(@NonNull View rootView) {
        // Before each lookup, id is set to the view being sought; if the recycler view is missing,
        // id is R.id.recycler_view when the throw below runs, even though the empty view was
        // found.
        int id = R.id.empty_view;
        TextView textView = ViewBindings.findChildViewById(rootView, R.id.empty_view);
        if (textView != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
            if (recyclerView != null) {
                id = R.id.reklam;
                LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.reklam);
                if (linearLayout != null) {
                    id = R.id.swipe_refresh_layout;
                    SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh_layout);
                    if (swipeRefreshLayout != null) {
                        id = R.id.toolbar_daily_summary;
                        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar_daily_summary);
                        if (toolbar != null) {
                            // The root is cast to RelativeLayout here, after all lookups, so a
                            // wrong root type fails only once every child has been found.
                            return new ActivityDailySummaryBinding((RelativeLayout) rootView, textView, recyclerView, linearLayout, swipeRefreshLayout, toolbar);
                        }
                    }
                }
            }
        }
        // Reports only the first missing view, because later lookups are never reached.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
