/*
 * Binds the newspaper-list layout, whose root is a DrawerLayout, to fields for that drawer and its
 * NavigationView; inflate builds the tree and bind checks the one required child.
 */
package com.ixvanor.allnewspapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.ixvanor.allnewspapers.R;

public final class ActivityListNewsPapersBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final NavigationView navView;

    /**
     * bind passes the root for both rootView and drawerLayout, so they are one object.
     */
    private ActivityListNewsPapersBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityListNewsPapersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityListNewsPapersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent only lends layout params; addView below
        // attaches when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_list_news_papers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityListNewsPapersBinding bind(@NonNull View rootView) {
        int id = R.id.nav_view;
        // The cast runs before the lookup, so a root that is not a DrawerLayout throws
        // ClassCastException rather than the missing-view error.
        DrawerLayout drawerLayout = (DrawerLayout) rootView;
        NavigationView navigationView = ViewBindings.findChildViewById(rootView, R.id.nav_view);
        if (navigationView != null) {
            return new ActivityListNewsPapersBinding(drawerLayout, drawerLayout, navigationView);
        }
        // id never changes from R.id.nav_view, so this message always names the navigation view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
