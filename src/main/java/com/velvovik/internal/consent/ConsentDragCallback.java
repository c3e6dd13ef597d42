/*
 * Adapts ViewDragHelper events to a ConsentDialogController. Drags are held to vertical movement
 * between the sheet's expanded offset and its lower limit, every position change is forwarded as a
 * slide event, and on release a target state is chosen from velocity and position before the
 * controller settles the view there. The numbers used map to positions: 3 at the expanded offset,
 * 6 at halfExpandedOffset, 4 at collapsedOffset and 5 when hiding.
 */
package com.velvovik.internal.consent;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.Reference;

public final class ConsentDragCallback extends ViewDragHelper.Callback {

    public final ConsentDialogController sheet;

    public ConsentDragCallback(ConsentDialogController sheet) {
        this.sheet = sheet;
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        ConsentDialogController sheet = this.sheet;
        // The lower limit is parentHeight when hideable, else collapsedOffset. With expanded 100,
        // collapsed 800 and parent 1200, a top of 1000 becomes 800 if not hideable but stays 1000
        // if hideable.
        return androidx.core.math.MathUtils.clamp(top, sheet.getExpandedOffset(), sheet.hideable ? sheet.parentHeight : sheet.collapsedOffset);
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        // Returning the current left pins the sheet horizontally.
        return child.getLeft();
    }

    @Override
    public final int getViewVerticalDragRange(View child) {
        ConsentDialogController sheet = this.sheet;
        if (sheet.hideable) {
            return sheet.parentHeight;
        } else {
            return sheet.collapsedOffset;
        }
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        this.sheet.dispatchOnSlide(top);
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        ConsentDialogController sheet = this.sheet;
        // ViewDragHelper reports 1 when a drag starts; the sheet adopts its own state 1 only if it
        // is draggable.
        if (state == 1 && sheet.draggable) {
            sheet.setStateInternal(1);
        }
    }

    @Override
    public final void onViewReleased(View releasedChild, float xVel, float yVel) {
        int targetState;
        // A negative y velocity is an upward fling, because screen y grows downward.
        if (yVel < 0.0f) {
            if (!sheet.fitToContents) {
                int currentTop = releasedChild.getTop();
                // Without fitToContents an upward fling stops at the half offset if the sheet is
                // still below it.
                if (currentTop > sheet.halfExpandedOffset) {
                    targetState = 6;
                } else {
                    targetState = 3;
                }
            } else {
                targetState = 3;
            }
        } else {
            ConsentDialogController sheet = this.sheet;
            if (sheet.hideable && sheet.shouldHide(releasedChild, yVel)) {
                // A fast, mostly vertical downward fling above 500 hides the sheet outright.
                if (Math.abs(xVel) < Math.abs(yVel) && yVel > 500.0f) {
                    targetState = 5;
                } else {
                    int currentTop = releasedChild.getTop();
                    // Otherwise the sheet hides only past the midpoint between the expanded offset
                    // and parentHeight: with 100 and 1200 the midpoint is 650, so a top of 600
                    // stays open while 700 hides.
                    if (currentTop <= (sheet.getExpandedOffset() + sheet.parentHeight) / 2) {
                        if (this.sheet.fitToContents || Math.abs(releasedChild.getTop() - this.sheet.getExpandedOffset()) < Math.abs(releasedChild.getTop() - this.sheet.halfExpandedOffset)) {
                            targetState = 3;
                        } else {
                            targetState = 6;
                        }
                    } else {
                        targetState = 5;
                    }
                }
            } else if (yVel == 0.0f || Math.abs(xVel) > Math.abs(yVel)) {
                int currentTop = releasedChild.getTop();
                if (this.sheet.fitToContents) {
                    if (Math.abs(currentTop - this.sheet.fitToContentsOffset) < Math.abs(currentTop - this.sheet.collapsedOffset)) {
                        targetState = 3;
                    } else {
                        targetState = 4;
                    }
                } else {
                    int halfExpandedOffset = this.sheet.halfExpandedOffset;
                    if (currentTop < halfExpandedOffset) {
                        // Here the distance upward is currentTop itself; with top 200 and
                        // collapsed 800, 200 is less than 600, so the result is 3.
                        if (currentTop < Math.abs(currentTop - this.sheet.collapsedOffset)) {
                            targetState = 3;
                        } else {
                            targetState = 6;
                        }
                    } else if (Math.abs(currentTop - halfExpandedOffset) < Math.abs(currentTop - this.sheet.collapsedOffset)) {
                        targetState = 6;
                    } else {
                        targetState = 4;
                    }
                }
            } else if (!this.sheet.fitToContents && Math.abs(releasedChild.getTop() - this.sheet.halfExpandedOffset) < Math.abs(releasedChild.getTop() - this.sheet.collapsedOffset)) {
                targetState = 6;
            } else {
                targetState = 4;
            }
        }
        ConsentDialogController sheet = this.sheet;
        sheet.startSettling(releasedChild, targetState, true);
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        ConsentDialogController sheet = this.sheet;
        int state = sheet.state;
        // Once a drag is underway, no new capture is allowed.
        if (state == 1) {
            return false;
        }
        if (sheet.touchingScrollingChild) {
            return false;
        }
        // At state 3, a nested scrolling child that can still scroll up keeps the gesture for
        // itself.
        if (state == 3 && sheet.activePointerId == pointerId) {
            Reference<View> scrollingChildRef = sheet.nestedScrollingChildRef;
            View scrollingChild = null;
            if (scrollingChildRef != null) {
                scrollingChild = scrollingChildRef.get();
            }
            if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                return false;
            }
        }
        Reference<View> ref = this.sheet.viewRef;
        // Only the sheet's own view may be captured.
        return (ref == null || ref.get() != child) ? false : true;
    }

}
