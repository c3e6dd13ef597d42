/*
 * Binds the web-page app bar layout, rooted in a CoordinatorLayout, to its toolbar_webpage
 * toolbar; inflate builds the tree and bind requires that one child.
 */
package com.ixvanor.allnewspapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvanor.allnewspapers.R;

public final class AppBarShowWebpageViewBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;
    /**
     * Found under R.id.toolbar_webpage, not R.id.toolbar, so its ID differs from the list screen's
     * toolbar.
     */
    @NonNull
    public final Toolbar toolbarWebpage;

    private AppBarShowWebpageViewBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbarWebpage) {
        this.rootView = rootView;
        this.toolbarWebpage = toolbarWebpage;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AppBarShowWebpageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarShowWebpageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent only supplies layout params; attaching is done next
        // when asked and needs a non-null parent.
        View root = inflater.inflate(R.layout.app_bar_show_webpage_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarShowWebpageViewBinding bind(@NonNull View rootView) {
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar_webpage);
        if (toolbar != null) {
            // The cast requires a CoordinatorLayout root and runs only once the toolbar was found.
            return new AppBarShowWebpageViewBinding((CoordinatorLayout) rootView, toolbar);
        }
        // Thrown when the lookup returns null, naming toolbar_webpage.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.toolbar_webpage)));
    }
}
