/*
 * Defers one InitAdRequest static call on the owner: type 0 restores initialization, type 1 calls
 * getIntegrationErrorMessage and ignores any result, and any other type runs init.
 */
package com.velvovik.internal.content;

public final class OwnerActionRunnable implements Runnable {

    public final int type;
    public final InitAdRequest owner;

    public OwnerActionRunnable(InitAdRequest owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                InitAdRequest.restoreInitialization(owner);
                return;
            case 1:
                InitAdRequest.getIntegrationErrorMessage(owner);
                return;
            default:
                InitAdRequest.runInit(owner);
        }
    }
}
