/*
 * Binds the currency-rates layout, whose root is a DrawerLayout, to typed fields for its
 * navigation view, tab layout, toolbar and ViewPager2. Either inflate overload builds the view
 * tree and passes it to bind, which finds each required child by ID and fails on the first one
 * that is missing.
 */
package com.ixvanor.allnewspapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixvanor.allnewspapers.R;

public final class ActivityCurrencyRatesBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final NavigationView navView;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * bind passes the same object as both rootView and drawerLayout, so both names refer to the
     * root drawer.
     */
    private ActivityCurrencyRatesBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityCurrencyRatesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCurrencyRatesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so the parent only supplies layout params, then
        // attaches by hand; attachToParent true with a null parent would throw on addView.
        View root = inflater.inflate(R.layout.activity_currency_rates, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCurrencyRatesBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so a failed lookup is the one named; for example, a
        // missing tab layout leaves id at R.id.tab_layout for the message.
        int id = R.id.nav_view;
        // The cast requires the layout root to be a DrawerLayout; otherwise it throws
        // ClassCastException before any lookup runs.
        DrawerLayout drawerLayout = (DrawerLayout) rootView;
        NavigationView navigationView = ViewBindings.findChildViewById(rootView, R.id.nav_view);
        if (navigationView != null) {
            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tab_layout);
            if (tabLayout != null) {
                id = R.id.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                if (toolbar != null) {
                    id = R.id.view_pager;
                    ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, R.id.view_pager);
                    if (viewPager2 != null) {
                        return new ActivityCurrencyRatesBinding(drawerLayout, drawerLayout, navigationView, tabLayout, toolbar, viewPager2);
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the stored ID into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
