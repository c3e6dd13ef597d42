package com.velvovik.internal.consent;

import android.view.View;

/**
 * Tracks one settle animation of the sheet: the state it ends in and whether the runnable that
 * drives the drag helper is already posted.
 */
public final class ConsentSettleState {

    public final ConsentDialogController controller;
    public int targetState;
    public boolean isPosted;
    public final ConsentSettleRunnable settleRunnable = new ConsentSettleRunnable(this);

    public ConsentSettleState(ConsentDialogController controller) {
        this.controller = controller;
    }

    public void continueSettlingToState(int targetState) {
        View view = controller.viewRef == null ? null : controller.viewRef.get();
        if (view == null) {
            return;
        }
        this.targetState = targetState;
        // One posted runnable at a time; it reposts itself while the helper keeps settling.
        if (!isPosted) {
            view.postOnAnimation(settleRunnable);
            isPosted = true;
        }
    }
}
