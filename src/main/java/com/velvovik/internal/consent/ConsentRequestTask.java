/*
 * Carries the activity, callback and two flags of one consent request as a BackgroundTask. Every
 * field is final and is set only by the constructor, so the request cannot change once it is
 * created.
 */
package com.velvovik.internal.consent;

import api.ConsentCallback;

import android.app.Activity;

import com.velvovik.internal.threads.BackgroundTask;

public final class ConsentRequestTask extends BackgroundTask {

    public final Activity activity;
    public final ConsentCallback callback;
    public final boolean cancelable;
    public final boolean forced;

    public ConsentRequestTask(Activity activity, ConsentCallback callback,
                              boolean cancelable, boolean forced) {
        super();
        this.activity = activity;
        this.callback = callback;
        this.cancelable = cancelable;
        this.forced = forced;
    }
}
