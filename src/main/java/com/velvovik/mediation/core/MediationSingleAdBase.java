package com.velvovik.mediation.core;

/**
 * Base of single-instance ads; the loader clears the expired field before each new load.
 */
public abstract class MediationSingleAdBase extends MediationAdBase implements MediationSingleAd {
    private boolean fieldExpired;

    public MediationSingleAdBase() {
        super();
    }

    public MediationSingleAdBase(int sourceId, String unitId) {
        super(sourceId, unitId);
    }

    public void setFieldExpired(boolean expired) {
        fieldExpired = expired;
    }

    @Override
    public boolean isExpired() {
        return fieldExpired || super.isExpired();
    }
}
