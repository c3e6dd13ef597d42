/*
 * Carries a fragment, one untyped argument and a code so a posted task can deliver results to
 * CurrencyFragment or GoldFragment on whichever thread runs it. Codes 0 and 1 target
 * CurrencyFragment with a CurrencyRate or an error String; 2 gives GoldFragment an error String,
 * and any other value, such as the 3 from GoldFragment.onSuccess, gives it a GoldRate.
 */
package com.ixvanor.allnewspapers.views;

import androidx.fragment.app.Fragment;

import com.ixvanor.allnewspapers.models.CurrencyRate;
import com.ixvanor.allnewspapers.models.GoldRate;

public final class FragmentDispatchRunnable implements Runnable {
    public final int type;
    public final Fragment fragment;
    public final Object argument;

    public FragmentDispatchRunnable(Fragment fragment, Object argument, int type) {
        this.type = type;
        this.fragment = fragment;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                CurrencyFragment.applyRates((CurrencyFragment) this.fragment, (CurrencyRate) this.argument);
                return;
            case 1:
                CurrencyFragment.showErrorMessage((CurrencyFragment) this.fragment, (String) this.argument);
                return;
            case 2:
                GoldFragment.runShowError((GoldFragment) this.fragment, (String) this.argument);
                return;
            default:
                GoldFragment.runSuccess((GoldFragment) this.fragment, (GoldRate) this.argument);
                return;
        }
    }
}
