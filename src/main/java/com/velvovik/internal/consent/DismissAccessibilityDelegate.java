/*
 * Exposes an accessibility dismiss action for the consent bottom sheet. The action is offered and
 * honored only while the owner's isCancelable is true; otherwise the node is marked not
 * dismissable.
 */
package com.velvovik.internal.consent;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class DismissAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final ConsentBottomSheetDialog owner;

    public DismissAccessibilityDelegate(ConsentBottomSheetDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(
            View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        AccessibilityNodeInfo node = info.unwrap();
        // The flag is read each time node info is built, so a later change to isCancelable shows
        // up the next time accessibility services query the node.
        if (owner.isCancelable) {
            info.addAction(AccessibilityNodeInfo.ACTION_DISMISS);
            node.setDismissable(true);
        } else {
            node.setDismissable(false);
        }
    }

    @Override
    public boolean performAccessibilityAction(
            View host, int action, Bundle args) {
        // A dismiss request on a non-cancelable sheet is not swallowed; it falls through to the
        // default handling.
        if (action == AccessibilityNodeInfo.ACTION_DISMISS && owner.isCancelable) {
            owner.cancel();
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
