/*
 * Carries an adapter, a row item, its position and a kind code, and on click forwards them to the
 * currency or gold adapter's static onItemClick, so one listener class serves both lists.
 */
package com.ixvanor.allnewspapers.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvanor.allnewspapers.models.Currency;
import com.ixvanor.allnewspapers.models.Gold;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Object data;
    public final int position;

    public ItemClickListener(RecyclerView.Adapter adapter, Object data, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.data = data;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 means currency and any other value means gold, so an adapter or data object of
        // the wrong type for its kind makes these casts throw ClassCastException.
        switch(this.kind) {
            case 0:
                CurrencyAdapter.onItemClick((CurrencyAdapter)this.adapter, (Currency)this.data, this.position, view);
                break;
            default:
                GoldAdapter.onItemClick((GoldAdapter)this.adapter, (Gold)this.data, this.position, view);
        }

    }
}
