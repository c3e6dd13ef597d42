/*
 * Serves as both a currency-click listener and a swipe-refresh listener, forwarding each event to
 * a static method on the untyped target, whose expected class depends on the type code.
 */
package com.ixvanor.allnewspapers.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvanor.allnewspapers.adapters.CurrencyAdapter;
import com.ixvanor.allnewspapers.models.Currency;

public final class CurrencyFragmentListener implements CurrencyAdapter.OnCurrencyClickListener, SwipeRefreshLayout.OnRefreshListener {
    public final int type;
    public final Object target;

    public CurrencyFragmentListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onRefresh() {
        switch (this.type) {
            case 1:
                CurrencyFragment.reloadRates((CurrencyFragment) this.target);
                return;
            // Any code but 1 expects a DailySummaryActivity target; a mismatched target throws
            // ClassCastException here.
            default:
                DailySummaryActivity.refreshNews((DailySummaryActivity) this.target);
                return;
        }
    }

    @Override
    public final void onCurrencyClick(Currency currency, int position) {
        // Ignores the type code: clicks always cast the target to CurrencyFragment.
        CurrencyFragment.handleCurrencyClick((CurrencyFragment) this.target, currency, position);
    }
}
