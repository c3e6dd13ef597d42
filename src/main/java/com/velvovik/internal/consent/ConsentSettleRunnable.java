package com.velvovik.internal.consent;

import a0.f_2;

import android.view.View;

import androidx.core.view.b0_2;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

public final class ConsentSettleRunnable implements Runnable {

    public final ConsentSettleState owner;

    public ConsentSettleRunnable(ConsentSettleState settleState) {
        owner = settleState;
    }

    @Override
    public final void run() {
        ConsentSettleState settleState = owner;
        // Cleared first so the repost below is not blocked by a stale flag.
        settleState.isPosted = false;
        f_2 dragHelper = settleState.controller.viewDragHelper;
        // While the drag helper is still settling, the runnable reposts itself for the next
        // animation frame.
        if (dragHelper != null && dragHelper.g()) {
            ConsentSettleState current = owner;
            int targetState = current.targetState;
            Reference<View> reference = current.controller.viewRef;
            // If the view is gone, the loop stops without a final state change.
            if (reference != null && reference.get() != null) {
                current.targetState = targetState;
                if (current.isPosted) {
                    return;
                }
                View view = (View) current.controller.viewRef.get();
                ConsentSettleRunnable settleRunnable = current.settleRunnable;
                WeakHashMap tags = b0_2.a;
                view.postOnAnimation(settleRunnable);
                current.isPosted = true;
                return;
            }
            return;
        }
        ConsentSettleState pending = owner;
        ConsentDialogController controller = pending.controller;
        // The final state is applied only if the sheet is still in state 2, so a state set
        // elsewhere meanwhile is kept.
        if (controller.state == 2) {
            controller.setStateInternal(pending.targetState);
        }
    }
}
