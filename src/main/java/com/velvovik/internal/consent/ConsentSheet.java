package com.velvovik.internal.consent;

/**
 * What the insets listener of one sheet works on: the sheet's behavior and whether the bottom
 * gesture inset is added to its peek height.
 */
public final class ConsentSheet {

    public final ConsentDialogController behavior;
    public final boolean handleGestureInsets;

    public ConsentSheet(ConsentDialogController behavior, boolean handleGestureInsets) {
        this.behavior = behavior;
        this.handleGestureInsets = handleGestureInsets;
    }
}
