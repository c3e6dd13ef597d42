/*
 * Postable task that calls one of five static ListNewsPapers UI methods, chosen by the code given
 * at construction: 0 ready, 1 refresh, 2 reload, 3 update, and any other value reset.
 */
package com.ixvanor.allnewspapers.views;

public final class ListNewsPapersActionRunnable implements Runnable {
    public final int type;
    public final ListNewsPapers papers;

    public ListNewsPapersActionRunnable(ListNewsPapers papers, int type) {
        this.type = type;
        this.papers = papers;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ListNewsPapers.onUiReady(papers);
                return;
            case 1:
                ListNewsPapers.onUiRefresh(papers);
                return;
            case 2:
                ListNewsPapers.onUiReload(papers);
                return;
            case 3:
                ListNewsPapers.onUiUpdate(papers);
                return;
            default:
                // Codes outside 0 to 3 all fall through to reset.
                ListNewsPapers.onUiReset(papers);
                return;
        }
    }
}
