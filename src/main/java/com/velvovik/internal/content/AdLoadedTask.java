/*
 * Delivers a loaded mediation ad to a loader that is held only weakly, doing nothing if the loader
 * has been collected. A negative cost per mille marks a back-fill ad: it is logged in debug mode
 * and may trigger a retry. A non-negative price instead resets loadAttempt to 0. The ad then goes
 * to onAdReady, and any Throwable is logged rather than propagated.
 */
package com.velvovik.internal.content;

import android.util.Log;

import sdk.CAS;
import com.velvovik.internal.LogUtils;
import com.velvovik.internal.mediation.NetworkNames;
import com.velvovik.internal.threads.CancelableTask;
import com.velvovik.mediation.core.MediationAd;

import java.lang.ref.WeakReference;

public final class AdLoadedTask extends CancelableTask {

    public final WeakReference adRef;
    public final MediationAd ad;

    public AdLoadedTask(WeakReference adRef, MediationAd ad) {
        super();
        this.adRef = adRef;
        this.ad = ad;
    }

    @Override
    public void run() {
        // The inherited task field is cleared before any other work, including the case where the
        // loader is gone.
        task = null;
        BaseAdLoader lds = (BaseAdLoader) adRef.get();
        if (lds != null) {
            MediationAd loadedAd = ad;
            lds.loaded = false;
            if (loadedAd.getCostPerMille() < 0.0) {
                if (CAS.settings.getDebugMode()) {
                    // Source id 32 logs the ad's own name. Other ids go through NetworkNames.nameOf.
                    String sourceName = loadedAd.getSourceId() == 32
                            ? loadedAd.getSourceName()
                            : NetworkNames.nameOf(loadedAd.getSourceId());
                    Log.println(Log.DEBUG, "CAS.AI",
                            lds.getLogTag() + " > " + sourceName + ": Apply back fill ad");
                }
                // For back-fill ads with adViewReload set, retryLoad is called before onAdReady
                // receives this ad.
                if (lds.adViewReload) lds.retryLoad();
            } else {
                lds.loadAttempt = 0;
            }

            try {
                lds.onAdReady(loadedAd);
            } catch (Throwable t) {
                String desc = LogUtils.stackTrace(": ", t);
                Log.println(Log.ERROR, "CAS.AI", lds.getLogTag() + ": On Ad Loaded" + desc);
            }
        }
    }
}
