/*
 * Binds the web-page layout, rooted in a RelativeLayout, to fields for a PKromeProgressbar, the
 * reklam container and a WebView. inflate builds the tree and bind looks up the three children in
 * order, returning a binding only when all of them exist.
 */
package com.ixvanor.allnewspapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.library.gui.PKromeProgressbar;

public final class ActivityShowWebpageViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final PKromeProgressbar pkProgressBar;
    @NonNull
    public final LinearLayout reklam;
    @NonNull
    public final WebView webview;

    private ActivityShowWebpageViewBinding(@NonNull RelativeLayout rootView, @NonNull PKromeProgressbar pkProgressBar, @NonNull LinearLayout reklam, @NonNull WebView webview) {
        this.rootView = rootView;
        this.pkProgressBar = pkProgressBar;
        this.reklam = reklam;
        this.webview = webview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityShowWebpageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShowWebpageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent only supplies layout params; attaching, if
        // requested, is done next and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_show_webpage_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityShowWebpageViewBinding bind(@NonNull View rootView) {
        // id tracks the view being looked up; if the progress bar is found but reklam is not, id
        // is R.id.reklam and the message names it.
        int id = R.id.pkProgressBar;
        PKromeProgressbar pKromeProgressbar = ViewBindings.findChildViewById(rootView, R.id.pkProgressBar);
        if (pKromeProgressbar != null) {
            id = R.id.reklam;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.reklam);
            if (linearLayout != null) {
                id = R.id.webview;
                WebView webView = ViewBindings.findChildViewById(rootView, R.id.webview);
                if (webView != null) {
                    // The root cast happens after the lookups, so the layout root must be a
                    // RelativeLayout or this line throws.
                    return new ActivityShowWebpageViewBinding((RelativeLayout) rootView, pKromeProgressbar, linearLayout, webView);
                }
            }
        }
        // Only the first missing view is reported, because each lookup runs only after the
        // previous one succeeded.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
