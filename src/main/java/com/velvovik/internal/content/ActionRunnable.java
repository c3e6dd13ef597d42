/*
 * One Runnable that stores an int type, a target and an argument. When run, it casts both objects
 * to the types that type implies and calls the matching static method in the ad-loading,
 * integration or activity code. Posting an instance defers exactly one such call. A target or
 * argument that does not match its type fails with ClassCastException at run time.
 */
package com.velvovik.internal.content;

import ads.AdError;

import android.app.Activity;

import com.velvovik.mediation.api.MediationAdLoadCallback;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdLoader;
import com.velvovik.mediation.core.MediationAdapterBase;
import com.velvovik.internal.integration.IntegrationHelper;
import com.velvovik.internal.integration.IntegrationListener;
import com.velvovik.internal.services.ActivityHelper;
import com.velvovik.internal.services.AdCallbackDispatcher;

public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public ActionRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixed to type 1. The loader becomes the argument and the request the target, matching the
     * casts in case 1.
     */
    public ActionRunnable(MediationAdLoader argument, AbstractAdRequest target) {
        this.type = 1;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public void run() {
        // Any type outside 0 to 7 matches no case and the call does nothing.
        switch (type) {
            case 0:
                AbstractAdRequest.loadSourceAd((AbstractAdRequest) target, (MediationAdapterBase) argument);
                return;
            case 1:
                // Cases 1 and 6 pass the argument first; the other cases pass the target first,
                // each in the order its static method expects.
                AbstractAdRequest.runUiLoader((MediationAdLoader) argument, (AbstractAdRequest) target);
                return;
            case 2:
                LoadQueue.startLoad((AbstractAdRequest) target, (MediationAdLoadCallback) argument);
                return;
            case 3:
                BaseAdLoader.notifyFailureSafely((BaseAdLoader) target,
                        (AdError) argument);
                return;
            case 4:
                AdController.notifyImpressionSafely((AdController) target,
                        (AdImpression) argument);
                return;
            case 5:
                IntegrationHelper.notifyListener((IntegrationHelper) target,
                        (IntegrationListener) argument);
                return;
            case 6:
                ActivityHelper.attachActivity((Activity) target,
                        (ActivityHelper) argument);
                return;
            case 7:
                AdCallbackDispatcher.dispatchAd((AdCallbackDispatcher) target,
                        (MediationAd) argument);
                return;
        }
    }
}
