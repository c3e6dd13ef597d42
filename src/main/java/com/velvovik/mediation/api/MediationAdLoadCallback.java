package com.velvovik.mediation.api;

import ads.AdError;
import com.velvovik.mediation.DebugUnit;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdLoader;
import com.velvovik.mediation.core.MediationAdUnitRequest;

/**
 * Receives the course of one load: begin (the loader may be null), then success or failure.
 */
public interface MediationAdLoadCallback extends DebugUnit {
    void onAdLoadBegin(MediationAdUnitRequest request, MediationAdLoader loader);

    void onAdLoadSuccess(MediationAdUnitRequest request, MediationAd ad);

    void onAdLoadFailure(MediationAdUnitRequest request, AdError error);
}
