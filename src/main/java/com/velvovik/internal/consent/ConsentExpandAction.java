/*
 * Accessibility command that moves the sheet to a fixed state when performed.
 */
package com.velvovik.internal.consent;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments;

public final class ConsentExpandAction implements AccessibilityViewCommand {

    public final ConsentDialogController sheet;
    public final int state;

    public ConsentExpandAction(ConsentDialogController sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public final boolean perform(View child, CommandArguments arguments) {
        this.sheet.setState(this.state);
        // Always reports the action as handled.
        return true;
    }
}
