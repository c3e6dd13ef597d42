package com.ixvanor.allnewspapers.views;

/**
 * The target is untyped. Type 0 expects a NewsListResponseHandler, 1 a CurrencyFragment, and any
 * other value a GoldFragment, which passes 2.
 */
public final class FragmentCallRunnable implements Runnable {
    public final int type;
    public final Object target;

    public FragmentCallRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                NewsListResponseHandler.onLoadFinished((NewsListResponseHandler) this.target);
                return;
            case 1:
                CurrencyFragment.hideProgress((CurrencyFragment) this.target);
                return;
            default:
                GoldFragment.runHideLoading((GoldFragment) this.target);
                return;
        }
    }
}
