/*
 * On every insets dispatch, records the top system-bar inset on the sheet's behavior. When the
 * sheet handles gesture insets, it also stores the bottom mandatory-gesture inset and recomputes
 * the collapsed offset from a fresh peek height. The insets are returned as received, so dispatch
 * is not consumed here.
 */
package com.velvovik.internal.consent;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    public final ConsentSheet host;
    public final PaddingState padding;

    public InsetsPaddingListener(ConsentSheet host,
                                 PaddingState padding) {
        this.host = host;
        this.padding = padding;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ConsentSheet sheet = host;
        // status, navigation and caption bars
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // mandatory system gestures
        Insets gestures = insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures());
        // insetTop is written on every dispatch, whatever handleGestureInsets says.
        sheet.behavior.insetTop = systemBars.top;
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (sheet.handleGestureInsets) {
            sheet.behavior.gestureInsetBottom = gestures.bottom;
        }
        if (sheet.handleGestureInsets) {
            ConsentDialogController behavior = sheet.behavior;
            // The recalculation is skipped until the behavior holds a view reference.
            if (behavior.viewRef != null) {
                // With fitToContents, the offset is the larger of the two values. For example,
                // parentHeight 2000, peek 400 and fitToContentsOffset 1700 give max(1600, 1700) =
                // 1700. Without it, the result would be 1600.
                int peekHeight = behavior.calculatePeekHeight();
                if (behavior.fitToContents) {
                    behavior.collapsedOffset = Math.max(behavior.parentHeight - peekHeight, behavior.fitToContentsOffset);
                } else {
                    behavior.collapsedOffset = behavior.parentHeight - peekHeight;
                }
                // A layout is requested only when the behavior's state equals 4, and only if the
                // weakly held view still exists.
                if (behavior.state == 4) {
                    View sheetView = behavior.viewRef.get();
                    if (sheetView != null) {
                        sheetView.requestLayout();
                    }
                }
            }
        }
        return insets;
    }
}
