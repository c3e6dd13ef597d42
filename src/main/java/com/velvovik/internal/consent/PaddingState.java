package com.velvovik.internal.consent;

/**
 * The padding a view had before the insets listener was installed (start, top, end, bottom).
 */
public final class PaddingState {

    public final int start;
    public final int top;
    public final int end;
    public final int bottom;

    public PaddingState(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }
}
