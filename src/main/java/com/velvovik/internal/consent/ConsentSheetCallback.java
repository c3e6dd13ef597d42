package com.velvovik.internal.consent;

import android.view.View;

/**
 * Follows the sheet of a consent dialog: once the sheet is hidden (state 5), the dialog is
 * cancelled.
 */
public final class ConsentSheetCallback {

    public final ConsentBottomSheetDialog dialog;

    public ConsentSheetCallback(ConsentBottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    public void onStateChanged(View sheet, int newState) {
        if (newState == 5) {
            dialog.cancel();
        }
    }

    public void onSlide(View sheet, float slideOffset) {
    }
}
