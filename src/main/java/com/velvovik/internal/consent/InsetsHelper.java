/*
 * Snapshots the view's current start, top, end and bottom padding into a PaddingState and installs
 * an InsetsPaddingListener holding it. It then requests insets immediately if the view is
 * attached, or after attachment through ApplyInsetsOnAttachListener.
 */
package com.velvovik.internal.consent;

import android.view.View;

import androidx.core.view.ViewCompat;

public abstract class InsetsHelper {

    public static void applyInsets(View view, ConsentSheet host) {
        int paddingStart = view.getPaddingStart();
        int paddingTop = view.getPaddingTop();
        int paddingEnd = view.getPaddingEnd();
        int paddingBottom = view.getPaddingBottom();
        PaddingState initialState = new PaddingState(paddingStart, paddingTop, paddingEnd, paddingBottom);
        ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsPaddingListener(host, initialState));
        // The detached branch defers the request until the view has a window to dispatch insets
        // from.
        if (view.isAttachedToWindow()) {
            ViewCompat.requestApplyInsets(view);
        } else {
            view.addOnAttachStateChangeListener(new ApplyInsetsOnAttachListener());
        }
    }
}
