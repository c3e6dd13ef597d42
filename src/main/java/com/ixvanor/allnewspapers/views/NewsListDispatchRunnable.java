/*
 * Posts a list of news items back to a NewsListResponseHandler: code 0 applies them via
 * applyNewsItems, any other code appends them via appendNewsItems.
 */
package com.ixvanor.allnewspapers.views;

import java.util.List;

public final class NewsListDispatchRunnable implements Runnable {
    public final int type;
    public final NewsListResponseHandler handler;
    /**
     * Raw List, passed through to the handler without checks or copying here.
     */
    public final List items;

    public NewsListDispatchRunnable(NewsListResponseHandler handler, List items, int type) {
        this.type = type;
        this.handler = handler;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                NewsListResponseHandler.applyNewsItems(handler, items);
                return;
            default:
                NewsListResponseHandler.appendNewsItems(handler, items);
                return;

        }
    }
}
