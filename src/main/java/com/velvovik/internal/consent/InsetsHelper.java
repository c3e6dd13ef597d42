package com.velvovik.internal.consent;

import android.view.View;

import androidx.core.view.M_2;
import androidx.core.view.O;

public abstract class InsetsHelper {

    public static void applyInsets(View view, ConsentSheet host) {
        int paddingStart = view.getPaddingStart();
        int paddingTop = view.getPaddingTop();
        int paddingEnd = view.getPaddingEnd();
        int paddingBottom = view.getPaddingBottom();
        // Padding is captured before the listener is installed, so it holds the view's starting
        // padding.
        PaddingState initialState = new PaddingState(paddingStart, paddingTop, paddingEnd, paddingBottom);
        O.u(view, new InsetsPaddingListener(host, initialState));
        // If the view is not attached yet, the call waits for its first attach.
        if (view.isAttachedToWindow()) {
            M_2.c(view);
        } else {
            view.addOnAttachStateChangeListener(new ApplyInsetsOnAttachListener());
        }
    }
}
