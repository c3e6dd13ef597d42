/*
 * Defers delivery of a consent value to a ConsentFlowManager; which constructor is used, told
 * apart only by argument order, picks mode 0 for deliverResult or mode 1 for deliverStatus.
 */
package com.velvovik.internal.consent;

public final class ConsentDispatchTask implements Runnable {

    public ConsentDispatchTask(int result, ConsentFlowManager owner) {
        mode = 0;
        this.value = result;
        this.owner = owner;
    }

    public ConsentDispatchTask(ConsentFlowManager owner, int result) {
        mode = 1;
        this.owner = owner;
        this.value = result;
    }

    public final int mode;
    public final int value;
    public final ConsentFlowManager owner;

    @Override
    public final void run() {
        // Any mode other than 0 falls through to deliverStatus.
        switch (mode) {
            case 0:
                ConsentFlowManager.deliverResult(value, owner, null);
                return;
            default:
                ConsentFlowManager.deliverStatus(owner, null, value);
                return;
        }
    }
}
