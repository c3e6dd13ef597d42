package com.velvovik.mediation.api;

import ads.AdError;
import com.velvovik.mediation.DebugUnit;
import com.velvovik.mediation.MediationInfo;

/**
 * One network unit of a load queue as the queue's event handler sees it.
 */
public interface MediationInternalEventUnit extends DebugUnit {
    MediationInfo getNetworkInfo();

    String getSourceName();

    String getVersionInfo();

    double getCostPerMille();

    int getRevenuePrecision();

    int getStatus();

    AdError getError();

    boolean isAdCached();

    void toggleIgnoreMode();
}
