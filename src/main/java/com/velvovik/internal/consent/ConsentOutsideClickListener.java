package com.velvovik.internal.consent;

import android.view.View;

/**
 * A tap outside the sheet cancels the dialog when it is cancelable, showing and set to cancel on
 * outside touches.
 */
public final class ConsentOutsideClickListener implements View.OnClickListener {

    public final ConsentBottomSheetDialog dialog;

    public ConsentOutsideClickListener(ConsentBottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isCancelable && dialog.isShowing() && dialog.canceledOnTouchOutside) {
            dialog.cancel();
        }
    }
}
