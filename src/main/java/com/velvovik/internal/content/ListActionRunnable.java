/*
 * Defers InitAdRequest.notifyInitSuccess on the held list when the runnable is run with type 0.
 */
package com.velvovik.internal.content;

import java.util.ArrayList;

public final class ListActionRunnable implements Runnable {
    public final int type;
    public final ArrayList list;

    /**
     * The list reference is stored as passed; nothing here copies it.
     */
    public ListActionRunnable(ArrayList list, int type) {
        this.type = type;
        this.list = list;
    }

    @Override
    public void run() {
        // Only type 0 is matched. Every other value does nothing.
        switch (type) {
            case 0:
                InitAdRequest.notifyInitSuccess(list);
                return;
        }
    }
}
