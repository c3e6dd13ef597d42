/*
 * Advances the ViewDragHelper settle animation by one step per run, reposting itself on the sheet
 * view's animation timeline until settling finishes. It shares isPosted and targetState with
 * ConsentSettleState, and the pending state is committed once motion ends.
 */
package com.velvovik.internal.consent;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.Reference;

public final class ConsentSettleRunnable implements Runnable {

    public final ConsentSettleState owner;

    public ConsentSettleRunnable(ConsentSettleState settleState) {
        owner = settleState;
    }

    @Override
    public final void run() {
        ConsentSettleState settleState = owner;
        // Cleared first so that this run may post the next frame.
        settleState.isPosted = false;
        ViewDragHelper dragHelper = settleState.controller.viewDragHelper;
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            ConsentSettleState current = owner;
            int targetState = current.targetState;
            Reference<View> reference = current.controller.viewRef;
            // If the view is gone, settling stops without committing a state.
            if (reference != null && reference.get() != null) {
                current.targetState = targetState;
                // The flag keeps the runnable from being queued twice.
                if (current.isPosted) {
                    return;
                }
                View view = current.controller.viewRef.get();
                ConsentSettleRunnable settleRunnable = current.settleRunnable;
                view.postOnAnimation(settleRunnable);
                current.isPosted = true;
                return;
            }
            return;
        }
        ConsentSettleState pending = owner;
        ConsentDialogController controller = pending.controller;
        // Commits only while the controller is still at state 2, so a state set elsewhere
        // meanwhile is not overwritten.
        if (controller.state == 2) {
            controller.setStateInternal(pending.targetState);
        }
    }
}
