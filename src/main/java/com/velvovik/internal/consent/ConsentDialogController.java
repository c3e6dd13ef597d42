/*
 * A CoordinatorLayout behavior that moves the consent sheet between expanded, half expanded,
 * collapsed and hidden positions. onLayoutChild measures the parent and the child and derives each
 * resting state's top offset, which getTopOffsetForState returns. Offsets are distances in pixels
 * from the parent's top, so a larger offset means a lower sheet. Touches go through a
 * ViewDragHelper and a VelocityTracker. startSettling slides the sheet to a state's offset and
 * reports settling (2) while settleState carries the motion on. setStateInternal records each
 * change, notifies callbacks and refreshes the accessibility actions.
 */
package com.velvovik.internal.consent;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Bottom sheet behavior of the consent dialog's content frame.
 * States: 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden, 6 half expanded.
 */
public final class ConsentDialogController extends CoordinatorLayout.Behavior<View> {

    /**
     * Starts collapsed. Before the first layout, setState only stores the state here, and
     * onLayoutChild then places the child by it.
     */
    public int state = 4;
    /**
     * Receive onStateChanged and onSlide; both loops walk a copy of this list.
     */
    public final ArrayList<ConsentSheetCallback> callbacks = new ArrayList<>();

    /**
     * setState refuses hidden (5) while this is false, and setHideable(false) moves a hidden sheet
     * to collapsed.
     */
    public boolean hideable;
    /**
     * When false, onInterceptTouchEvent ignores the gesture, and onTouchEvent feeds the drag
     * helper only while a drag (1) is already under way.
     */
    public boolean draggable = true;
    /** When false, a released drag always settles back to expanded: the user cannot drag the sheet away. */
    public boolean dismissable = true;
    public boolean fitToContents = true;
    /**
     * Fraction of the parent the half expanded sheet covers: 0.5 on a 2000 px parent gives a
     * halfExpandedOffset of 1000.
     */
    public float halfExpandedRatio = 0.5f;

    public int peekHeightMin;
    public int parentWidth;
    public int parentHeight;
    /**
     * onLayoutChild caps this height so that the sheet's top never rises above insetTop.
     */
    public int childHeight;
    public int collapsedOffset;
    /**
     * The top at which the whole sheet shows; 0 when the sheet fills the parent.
     */
    public int fitToContentsOffset;
    public int halfExpandedOffset;
    /**
     * Serves as the expanded top only when fitToContents is false, and even then never above
     * insetTop.
     */
    public int expandedOffset;
    public int insetTop;
    public int gestureInsetBottom;

    /**
     * Set on the first layout. Until then setState only records the state, and callback and
     * accessibility updates are skipped.
     */
    public WeakReference<View> viewRef;
    public WeakReference<View> nestedScrollingChildRef;
    public ViewDragHelper viewDragHelper;
    public boolean touchingScrollingChild;
    /**
     * -1 means no pointer went down on the nested scrolling child in this gesture.
     */
    public int activePointerId = -1;

    private final ConsentSettleState settleState = new ConsentSettleState(this);
    private VelocityTracker velocityTracker;
    /**
     * True for a gesture that began outside both the sheet and its scrolling child, or while the
     * sheet is hidden or not draggable; it is cleared on up or cancel.
     */
    private boolean ignoreEvents;
    /**
     * Y of the last down, used by the touch slop checks in both touch methods.
     */
    private int initialY;

    /**
     * Adding 0.5f rounds to the nearest pixel before the int cast.
     */
    public ConsentDialogController(Context context) {
        // 64dp is the smallest automatic peek height.
        peekHeightMin = (int) (64 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Acts only on a change.
     */
    public void setHideable(boolean hideable) {
        if (this.hideable != hideable) {
            this.hideable = hideable;
            // A sheet that may no longer hide leaves the hidden state.
            if (!hideable && state == 5) {
                setState(4);
            }
            updateAccessibilityActions();
        }
    }

    /**
     * Only resting states may be requested; dragging (1) and settling (2) are transient and are
     * rejected.
     */
    public void setState(int state) {
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException("State " + state + " should not be set externally.");
        }
        if (!hideable && state == 5) {
            Log.println(Log.WARN, "CAS.AI", "Consent sheet: cannot hide a sheet that is not hideable");
            return;
        }
        // Half expanded is expanded when the content fits and is no taller than half the parent.
        final int finalState = (state == 6 && fitToContents && getTopOffsetForState(6) <= fitToContentsOffset) ? 3 : state;
        final View child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            // Not laid out yet: the state is applied by the first layout.
            this.state = state;
            return;
        }
        ViewParent parent = child.getParent();
        // While the parent has a layout pending, settling is posted so that it slides to the
        // offsets the next layout recomputes.
        if (parent != null && parent.isLayoutRequested() && child.isAttachedToWindow()) {
            child.post(() -> startSettling(child, finalState, false));
        } else {
            startSettling(child, finalState, false);
        }
    }

    /**
     * Returns early on an unchanged state, so each callback hears a change only once. Without a
     * view, the state is recorded but nothing is notified.
     */
    public void setStateInternal(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        View sheet = viewRef == null ? null : viewRef.get();
        if (sheet == null) {
            return;
        }
        // A copy, so a callback may remove itself.
        for (ConsentSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onStateChanged(sheet, state);
        }
        updateAccessibilityActions();
    }

    /**
     * For example, fitToContents false, expandedOffset 0 and insetTop 60 give 60.
     */
    public int getExpandedOffset() {
        return fitToContents ? fitToContentsOffset : Math.max(expandedOffset, insetTop);
    }

    /**
     * Worked example: a 1080 x 2000 parent gives 2000 - 607 = 1393 (integer division), which is
     * above a 168 px minimum. A 1200 px sheet caps this to 1200, and then the gesture inset is
     * added.
     */
    public int calculatePeekHeight() {
        // Automatic peek: the part below a 16:9 area at the top, at least peekHeightMin and at
        // most the sheet's height, plus the bottom gesture inset.
        int desired = Math.max(peekHeightMin, parentHeight - parentWidth * 9 / 16);
        return Math.min(desired, childHeight) + gestureInsetBottom;
    }

    /**
     * Hidden puts the top at the parent's bottom edge, so nothing shows. Dragging and settling
     * have no fixed offset, so they throw.
     */
    public int getTopOffsetForState(int state) {
        switch (state) {
            case 3:
                return getExpandedOffset();
            case 4:
                return collapsedOffset;
            case 5:
                return parentHeight;
            case 6:
                return halfExpandedOffset;
            default:
                throw new IllegalArgumentException("Invalid state to get top offset: " + state);
        }
    }

    /**
     * A non-dismissable sheet snaps back to expanded on release. settleCapturedViewAt continues a
     * released drag and smoothSlideViewTo starts a new slide; each returns true while motion
     * remains. With no helper, or with the sheet already in place, the state is set at once.
     */
    public void startSettling(View child, int state, boolean isReleasingView) {
        if (!dismissable && isReleasingView) {
            state = 3;
        }
        int top = getTopOffsetForState(state);
        boolean settling = viewDragHelper != null && (isReleasingView
                ? viewDragHelper.settleCapturedViewAt(child.getLeft(), top)
                : viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top));
        if (settling) {
            setStateInternal(2);
            settleState.continueSettlingToState(state);
        } else {
            setStateInternal(state);
        }
    }

    /**
     * Worked example with collapsedOffset 800 and a peek of 1200: top 850 at 5000 px/s projects to
     * 1350, and 550/1200 = 0.46, so the sheet stays. At 6000 px/s it projects to 1450, and
     * 650/1200 = 0.54, so the sheet hides.
     */
    public boolean shouldHide(View child, float yVel) {
        if (child.getTop() < collapsedOffset) {
            return false;
        }
        // Projects the top 0.1 s ahead; beyond half the peek height below collapsed it hides.
        float newTop = child.getTop() + yVel * 0.1f;
        return Math.abs(newTop - collapsedOffset) / (float) calculatePeekHeight() > 0.5f;
    }

    public void dispatchOnSlide(int top) {
        View sheet = viewRef == null ? null : viewRef.get();
        if (sheet == null || callbacks.isEmpty()) {
            return;
        }
        // 0 at collapsed, 1 at expanded, -1 at hidden.
        int range = (top > collapsedOffset || collapsedOffset == getExpandedOffset())
                ? parentHeight - collapsedOffset : collapsedOffset - getExpandedOffset();
        // Worked example with collapsed 800, expanded 200 and parent 2000: top 500 gives 300/600 =
        // 0.5, and top 1400 gives -600/1200 = -0.5. When collapsed equals expanded, the range
        // below collapsed is used, and a zero range reports 0.
        float slideOffset = range == 0 ? 0f : (float) (collapsedOffset - top) / range;
        for (ConsentSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(sheet, slideOffset);
        }
    }

    /**
     * The first call keeps the view, applies insets and sets up accessibility. Later calls only
     * recompute the offsets and reposition the child.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        if (parent.getFitsSystemWindows() && !child.getFitsSystemWindows()) {
            child.setFitsSystemWindows(true);
        }
        if (viewRef == null) {
            viewRef = new WeakReference<>(child);
            InsetsHelper.applyInsets(child, new ConsentSheet(this, true));
            if (ViewCompat.getImportantForAccessibility(child) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
                ViewCompat.setImportantForAccessibility(child, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
            updateAccessibilityActions();
        }
        if (viewDragHelper == null) {
            viewDragHelper = ViewDragHelper.create(parent, new ConsentDragCallback(this));
        }
        // The top before the parent lays the child out, so that a drag or settle in progress can
        // be put back where it was.
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        parentWidth = parent.getWidth();
        parentHeight = parent.getHeight();
        childHeight = child.getHeight();
        // Worked example: with parent 2000 and inset 60, a 1980 px child is treated as 1940 high,
        // so fitToContentsOffset becomes 60.
        if (parentHeight - childHeight < insetTop) {
            childHeight = parentHeight - insetTop;
        }
        fitToContentsOffset = Math.max(0, parentHeight - childHeight);
        halfExpandedOffset = (int) (parentHeight * (1 - halfExpandedRatio));
        int peekHeight = calculatePeekHeight();
        // When fitting contents, collapsed never sits above the fully shown top. Worked example: a
        // 1080 x 2000 parent with a 1600 px child gives fitToContentsOffset 400, a peek of 1393
        // and collapsed 607.
        collapsedOffset = fitToContents
                ? Math.max(parentHeight - peekHeight, fitToContentsOffset)
                : parentHeight - peekHeight;

        // Moves the child down by the state's offset from where the parent's layout put it.
        if (state == 3) {
            ViewCompat.offsetTopAndBottom(child, getExpandedOffset());
        } else if (state == 6) {
            ViewCompat.offsetTopAndBottom(child, halfExpandedOffset);
        } else if (hideable && state == 5) {
            ViewCompat.offsetTopAndBottom(child, parentHeight);
        } else if (state == 4) {
            ViewCompat.offsetTopAndBottom(child, collapsedOffset);
        } else if (state == 1 || state == 2) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }
        // Looked up again on every layout; null when no visible view enables nested scrolling.
        nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        // When the sheet is hidden or not draggable, the whole gesture is left to the children.
        if (!child.isShown() || !draggable) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchingScrollingChild = false;
                activePointerId = -1;
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                initialY = (int) event.getY();
                // While settling, a down on the scrolling child is not claimed for it.
                if (state != 2) {
                    View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
                    if (scroll != null && parent.isPointInChildBounds(scroll, x, initialY)) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        touchingScrollingChild = true;
                    }
                }
                // A down outside both the scrolling child and the sheet marks the gesture as
                // ignored.
                ignoreEvents = activePointerId == -1 && !parent.isPointInChildBounds(child, x, initialY);
                break;
            default:
                break;
        }
        // Intercepts once the drag helper decides to capture.
        if (!ignoreEvents && viewDragHelper != null && viewDragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // A vertical move past the touch slop outside the scrolling child starts a drag.
        View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        return action == MotionEvent.ACTION_MOVE && scroll != null && !ignoreEvents && state != 1
                && !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY())
                && viewDragHelper != null
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop();
    }

    /**
     * Feeds each event to the drag helper while dragging is allowed, and captures the sheet itself
     * once a move passes the touch slop.
     */
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int action = event.getActionMasked();
        // A down during a drag is consumed without reaching the drag helper.
        if (state == 1 && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // An ongoing drag is still fed even if draggable was turned off during it.
        boolean canDrag = viewDragHelper != null && (draggable || state == 1);
        if (canDrag) {
            viewDragHelper.processTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // The drag helper captures the sheet only once the move passes the touch slop.
        if (canDrag && action == MotionEvent.ACTION_MOVE && !ignoreEvents
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop()) {
            viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
        }
        // Consumes the event unless the gesture is ignored.
        return !ignoreEvents;
    }

    /**
     * Clears the pointer and recycles the tracker; the touch methods obtain a new one on the next
     * event.
     */
    private void reset() {
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Depth first: returns the view itself if it enables nested scrolling, otherwise the first
     * match among its children in order; invisible subtrees are skipped.
     */
    private View findScrollingChild(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    /**
     * Expanded offers collapse to 4 with fitToContents and to 6 without it. Collapsed offers
     * expand to 3 or 6 in the same way, and half expanded offers both actions. Dragging, settling
     * and hidden offer neither.
     */
    private void updateAccessibilityActions() {
        View child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            return;
        }
        // Expand and collapse are offered to accessibility services for the states they reach;
        // dismiss is the dialog's own action (DismissAccessibilityDelegate).
        ViewCompat.removeAccessibilityAction(child, AccessibilityActionCompat.ACTION_EXPAND.getId());
        ViewCompat.removeAccessibilityAction(child, AccessibilityActionCompat.ACTION_COLLAPSE.getId());
        switch (state) {
            case 3:
                ViewCompat.replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_COLLAPSE, null,
                        new ConsentExpandAction(this, fitToContents ? 4 : 6));
                break;
            case 6:
                ViewCompat.replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_COLLAPSE, null,
                        new ConsentExpandAction(this, 4));
                ViewCompat.replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_EXPAND, null,
                        new ConsentExpandAction(this, 3));
                break;
            case 4:
                ViewCompat.replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_EXPAND, null,
                        new ConsentExpandAction(this, fitToContents ? 3 : 6));
                break;
            default:
                break;
        }
    }
}
