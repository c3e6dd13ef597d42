package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdListener;

/**
 * Holds the state every network ad shares: unit, source, creative, revenue, extras, listener and
 * whether it is still usable. destroy() drops the listener and marks the ad expired.
 */
public abstract class MediationAdBase implements MediationAd {
    private String unitId;
    private int sourceId;
    private String sourceName;
    private String creativeId;
    private double costPerMille;
    /**
     * 2 (floor) until the network tells otherwise, so that a load without a price takes its
     * unit's floor (AbstractAdRequest.onAdLoaded); 0 is an undisclosed price.
     */
    private int revenuePrecision = 2;
    private MediationParameters extras;
    private MediationAdListener listener;
    private volatile boolean expired;

    public MediationAdBase() {
        this(33, "");
    }

    public MediationAdBase(int sourceId, String unitId) {
        this.sourceId = sourceId;
        this.unitId = unitId;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public int getSourceId() {
        return sourceId;
    }

    @Override
    public void setSourceId(int id) {
        sourceId = id;
    }

    @Override
    public String getSourceName() {
        return sourceName != null ? sourceName : "";
    }

    @Override
    public void setSourceName(String name) {
        sourceName = name;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public void setCreativeId(String id) {
        creativeId = id;
    }

    @Override
    public double getCostPerMille() {
        return costPerMille;
    }

    @Override
    public void setCostPerMille(double value) {
        costPerMille = value;
    }

    @Override
    public int getRevenuePrecision() {
        return revenuePrecision;
    }

    @Override
    public void setRevenuePrecision(int value) {
        revenuePrecision = value;
    }

    @Override
    public MediationParameters getExtras() {
        return extras;
    }

    @Override
    public void setExtras(MediationParameters extras) {
        this.extras = extras;
    }

    @Override
    public MediationAdListener getListener() {
        return listener;
    }

    @Override
    public void setListener(MediationAdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isExpired() {
        return expired;
    }

    /** Marks the ad expired, so isExpired() is true from now on. */
    public void setExpired() {
        expired = true;
    }

    @Override
    public void destroy() {
        listener = null;
        expired = true;
    }
}
