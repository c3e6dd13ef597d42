package com.velvovik.internal.consent;

import T.m_2;
import T.u_2;

import android.view.View;

public final class ConsentExpandAction implements u_2 {

    public final ConsentDialogController sheet;
    public final int state;

    public ConsentExpandAction(ConsentDialogController sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public final boolean perform(View child, m_2 arguments) {
        // Always reports the action as handled and applies the state fixed at construction.
        this.sheet.setState(this.state);
        return true;
    }
}
