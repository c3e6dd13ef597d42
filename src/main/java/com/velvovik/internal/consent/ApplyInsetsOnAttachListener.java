package com.velvovik.internal.consent;

import android.view.View;

import androidx.core.view.M_2;

public final class ApplyInsetsOnAttachListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View view) {
        // This listener is one-shot: it unregisters on the first attach, so later re-attaches do
        // not repeat the call.
        view.removeOnAttachStateChangeListener(this);
        M_2.c(view);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
