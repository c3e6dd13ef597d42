/*
 * Wraps another Runnable with an activity and a code so it can be handed to a scheduler and later
 * passed on to ListNewsPapers: 0 posts it, 1 executes it, and any other code schedules it, each
 * through a WithCallback method.
 */
package com.ixvanor.allnewspapers.views;

public final class ListNewsPapersRunnable implements Runnable {
    public final int type;
    public final ListNewsPapers papers;
    public final Runnable task;

    public ListNewsPapersRunnable(ListNewsPapers papers, Runnable task, int type) {
        this.type = type;
        this.papers = papers;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ListNewsPapers.postWithCallback(papers, task);
                return;
            case 1:
                ListNewsPapers.executeWithCallback(papers, task);
                return;
            default:
                ListNewsPapers.scheduleWithCallback(papers, task);
                return;
        }
    }
}
