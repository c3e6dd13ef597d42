/*
 * Click listener that forwards a view click to a retry handler on CurrencyFragment (code 0) or
 * GoldFragment (any other code; GoldFragment passes 1).
 */
package com.ixvanor.allnewspapers.views;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int type;
    public final Fragment fragment;

    public FragmentClickListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CurrencyFragment.onRetryClick((CurrencyFragment) this.fragment, view);
                return;
            default:
                // The stored fragment must match the code, or this cast throws.
                GoldFragment.runRefreshClick((GoldFragment) this.fragment, view);
                return;
        }
    }
}
