/*
 * Wraps a task so it can be posted and later passed to ListNewsPapers: code 0 runs it through
 * executeTask, any other code through completeTask.
 */
package com.ixvanor.allnewspapers.views;

public final class RunnableDispatcher implements Runnable {
    public final int type;
    public final Runnable task;

    public RunnableDispatcher(Runnable task, int type) {
        this.type = type;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ListNewsPapers.executeTask(this.task);
                return;
            default:
                ListNewsPapers.completeTask(this.task);
                return;
        }
    }
}
