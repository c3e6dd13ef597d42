/*
 * Binds the newspaper-list app bar layout, rooted in a CoordinatorLayout, to its toolbar; inflate
 * builds the tree and bind requires the toolbar child.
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

public final class AppBarListNewsPapersBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final Toolbar toolbar;

    private AppBarListNewsPapersBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AppBarListNewsPapersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarListNewsPapersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent only supplies layout params; attachToParent true needs
        // a non-null parent for addView.
        View root = inflater.inflate(R.layout.app_bar_list_news_papers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarListNewsPapersBinding bind(@NonNull View rootView) {
        // With a single required view no id variable is kept, and R.id.toolbar is used directly in
        // the error.
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        if (toolbar != null) {
            // The root must be a CoordinatorLayout for this cast, which runs after the toolbar was
            // found.
            return new AppBarListNewsPapersBinding((CoordinatorLayout) rootView, toolbar);
        }
        // Thrown when the toolbar lookup returns null, naming the resource name of R.id.toolbar.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.toolbar)));
    }
}
