package com.velvovik.internal.consent;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes the touches on the sheet's content frame, so they never reach the outside view below.
 */
public final class ConsentTouchBlocker implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
