/*
 * Wraps any content set on the dialog in an inflated coordinator layout, where a
 * ConsentDialogController moves it as a draggable sheet. initViews lazily builds the container,
 * content frame and controller and registers the sheet callback; cancel and wrapContent both call
 * it first, so those views exist before use. The cancelable flag is mirrored into the controller's
 * hideable setting. With dismissWithAnimation set, cancel drives the sheet to state 5 instead of
 * closing at once, and onStart returns a sheet left at state 5 to state 4.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.velvovik.sdk.android.R;

/**
 * Dialog that hosts its content in a bottom sheet.
 */
public final class ConsentBottomSheetDialog extends Dialog {

    /**
     * Local copy of the cancelable setting, compared against in setCancelable so the controller is
     * only updated on a real change.
     */
    public boolean isCancelable;
    public boolean canceledOnTouchOutside;
    /**
     * Records that setCanceledOnTouchOutside has been called at least once.
     */
    public boolean canceledOnTouchSet;
    /**
     * When true, cancel first moves the sheet to state 5 instead of cancelling the dialog
     * directly.
     */
    public boolean dismissWithAnimation;

    /**
     * Root view inflated in initViews and handed to super.setContentView; it stays null until
     * initViews runs.
     */
    public FrameLayout container;
    public CoordinatorLayout coordinator;
    /**
     * Holds the caller's content; it is cleared and refilled on every setContentView call.
     */
    public FrameLayout contentFrame;

    /**
     * Null until initViews, so code paths that can run earlier check it or call initViews.
     */
    public ConsentDialogController behavior;

    /**
     * Created once per dialog so the contains check in initViews can find and skip it.
     */
    public final ConsentSheetCallback bottomSheetCallback = new ConsentSheetCallback(this);

    public static int getThemeResId() {
        return R.style.com_velvovik_Dialog;
    }

    public ConsentBottomSheetDialog(Activity activity) {
        super(activity, getThemeResId());
        // Both default to true, so the sheet starts hideable and outside touches cancel.
        isCancelable = true;
        canceledOnTouchOutside = true;
    }

    @Override
    public final void cancel() {
        // cancel can come before any content is set, so the views are built here to keep behavior
        // non-null.
        if (behavior == null) {
            initViews();
        }

        ConsentDialogController sheet = behavior;
        // If the sheet is not yet at state 5 it is sent there and the dialog stays open; once it
        // is at state 5, this call falls through to super.cancel.
        if (dismissWithAnimation && sheet.state != 5) {
            sheet.setState(5);
            return;
        }
        super.cancel();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a window there is nothing to lay out, so the system-window flags are skipped.
        if (getWindow() == null) {
            return;
        }

        if (container != null) {
            container.setFitsSystemWindows(true);
        }
        if (coordinator != null) {
            coordinator.setFitsSystemWindows(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // VANILLA_ICE_CREAM is API 35, so the transparent status bar colour is only applied on
            // earlier releases.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // Lets the window draw behind the system bars, which the transparent status bar needs
            // in order to show through.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The sheet layout fills the whole window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        ConsentDialogController sheet = behavior;
        // A sheet left at state 5 would stay out of view when the dialog restarts, so it is moved
        // to state 4.
        if (sheet != null && sheet.state == 5) {
            sheet.setState(4);
        }
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // The controller is only touched when the value changes, and only if the views have
        // already been built.
        if (isCancelable != cancelable) {
            isCancelable = cancelable;
            ConsentDialogController sheet = behavior;
            if (sheet != null) {
                sheet.setHideable(cancelable);
            }
        }
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning outside-touch cancel on also sets the local cancelable flag; turning it off
        // leaves that flag as it was.
        if (cancel && !isCancelable) {
            isCancelable = true;
        }
        canceledOnTouchOutside = cancel;
        canceledOnTouchSet = true;
    }

    @Override
    public final void setContentView(int layoutResId) {
        // Every setContentView overload goes through wrapContent, so content always lands inside
        // the sheet frame instead of replacing the sheet layout.
        super.setContentView(wrapContent(null, layoutResId, null));
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(wrapContent(view, 0, null));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapContent(view, 0, params));
    }

    public final void initViews() {
        // The null check makes initViews idempotent, so repeated calls from cancel and wrapContent
        // build the views only once.
        if (container == null) {
            container = (FrameLayout) View.inflate(getContext(), R.layout.cas_design_bottom_sheet_dialog, null);
            coordinator = container.findViewById(R.id.coordinator);
            contentFrame = new FrameLayout(container.getContext());

            behavior = new ConsentDialogController(container.getContext());
            // Full width but content height, so the sheet is only as tall as its content.
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Attaching the controller as the child's coordinator behavior is what lets it drive
            // the frame's position.
            params.setBehavior(behavior);
            coordinator.addView(contentFrame, params);
            ConsentDialogController sheet = behavior;
            ConsentSheetCallback callback = bottomSheetCallback;
            // The check keeps the shared callback from being registered twice.
            if (!sheet.callbacks.contains(callback)) {
                sheet.callbacks.add(callback);
            }
            behavior.setHideable(isCancelable);
        }
    }

    public final FrameLayout wrapContent(View view, int layoutRes, ViewGroup.LayoutParams params) {
        initViews();
        CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);
        // A layout id is inflated only when no view was passed; the coordinator supplies layout
        // params but the view is not attached to it.
        if (layoutRes != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutRes, coordinator, false);
        }

        // Clearing first means each call replaces the previous content instead of stacking it.
        contentFrame.removeAllViews();
        if (params == null) {
            contentFrame.addView(view);
        } else {
            contentFrame.addView(view, params);
        }

        // The listeners and delegate are recreated on each call, so the newest dialog state is
        // what they act on.
        coordinator.findViewById(R.id.touch_outside).setOnClickListener(new ConsentOutsideClickListener(this));
        ViewCompat.setAccessibilityDelegate(contentFrame, new DismissAccessibilityDelegate(this));
        contentFrame.setOnTouchListener(new ConsentTouchBlocker());
        return container;
    }
}
