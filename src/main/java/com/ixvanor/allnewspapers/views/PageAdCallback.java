package com.ixvanor.allnewspapers.views;

import android.content.Intent;

import ads.AdCallback;
import ads.AdMetadata;

/**
 * The interstitial shown before a newspaper's page: the page opens in the in-app browser when the
 * ad is closed, or at once when the ad fails to show.
 */
public final class PageAdCallback implements AdCallback {
    public final ListNewsPapers papers;
    public final Intent page;

    public PageAdCallback(ListNewsPapers papers, Intent page) {
        this.papers = papers;
        this.page = page;
    }

    @Override
    public final void onShown(AdMetadata adMetadata) {
    }

    @Override
    public final void onShowFailed(String message) {
        this.papers.startActivity(this.page);
    }

    @Override
    public final void onClicked() {
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onClosed() {
        this.papers.startActivity(this.page);
    }
}
