/*
 * Runs one scheduled load retry for a weakly held loader. Nothing happens if the loader is gone or
 * if ServiceLocator.postponeRequest takes the task. Otherwise the retry proceeds only while
 * adViewReload is set, resetting loadStep to 1 and restarting the load with the request's format.
 */
package com.velvovik.internal.content;

import android.util.Log;

import sdk.CAS;
import com.velvovik.internal.services.ServiceLocator;
import com.velvovik.internal.threads.CancelableTask;

import java.lang.ref.WeakReference;

public final class AutoRetryTask extends CancelableTask {

    public final WeakReference adRef;

    public AutoRetryTask(WeakReference adRef) {
        super();
        this.adRef = adRef;
    }

    @Override
    public void run() {
        task = null;
        BaseAdLoader lds = (BaseAdLoader) adRef.get();
        if (lds == null || ServiceLocator.postponeRequest(this)) return;
        if (lds.adViewReload) {
            if (CAS.settings.getDebugMode()) {
                Log.println(Log.DEBUG, "CAS.AI",
                        lds.getLogTag() + ": "
                                + "Automatic request retry #" + lds.loadAttempt);
            }
            lds.loadStep = 1;
            lds.startLoad(lds.request.getFormat());
        }
    }
}
