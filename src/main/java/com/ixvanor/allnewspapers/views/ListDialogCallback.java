/*
 * Implements two unrelated callbacks over one untyped target. As a dialog button callback it
 * passes the stored state and the dialog event to ListNewsPapers, with code 0 choosing
 * handleDialogClick and any other code handleDialogConfirm. As an accessibility command it ignores
 * the code and treats the target as a SideSheetBehavior, setting it to the stored state.
 */
package com.ixvanor.allnewspapers.views;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.sidesheet.SideSheetBehavior;

public final class ListDialogCallback implements MaterialDialog.SingleButtonCallback, AccessibilityViewCommand {
    public final int type;
    public final Object target;
    public final int state;

    public ListDialogCallback(Object target, int state, int type) {
        this.type = type;
        this.target = target;
        this.state = state;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        switch (this.type) {
            case 0:
                ListNewsPapers.handleDialogClick((ListNewsPapers) this.target, this.state, materialDialog, dialogAction);
                return;
            default:
                ListNewsPapers.handleDialogConfirm((ListNewsPapers) this.target, this.state, materialDialog, dialogAction);
                return;
        }
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        sideSheetBehavior.setState(this.state);
        // Returning true reports the accessibility action as handled.
        return true;
    }
}
