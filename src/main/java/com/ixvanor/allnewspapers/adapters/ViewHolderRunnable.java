package com.ixvanor.allnewspapers.adapters;

import android.view.View;

public final class ViewHolderRunnable implements Runnable {
    public final int kind;
    public final NewsItem.ViewHolder holder;
    public final View view;

    public ViewHolderRunnable(NewsItem.ViewHolder holder, View view, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void run() {
        // Kind 0 toggles the favourite; every other kind shows the list dialog, both on the same
        // holder and view.
        switch(this.kind) {
            case 0:
                NewsItem.ViewHolder.toggleFavorite(this.holder, this.view);
                break;
            default:
                NewsItem.ViewHolder.showListDialog(this.holder, this.view);
        }

    }
}
