package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdListener;

/**
 * A loaded ad of one network: where it comes from, what it earns, who listens to it. Declared in
 * Java so that Kotlin callers can use both the getters/setters and the property form.
 */
public interface MediationAd {
    String getUnitId();

    /** The network id; 33 means not resolved yet (the request resolves it from its unit). */
    int getSourceId();

    void setSourceId(int id);

    String getSourceName();

    void setSourceName(String name);

    String getCreativeId();

    void setCreativeId(String id);

    double getCostPerMille();

    void setCostPerMille(double value);

    /** 0 unknown, 1 precise, 2 floor, 3 estimated. */
    int getRevenuePrecision();

    void setRevenuePrecision(int value);

    MediationParameters getExtras();

    void setExtras(MediationParameters extras);

    MediationAdListener getListener();

    void setListener(MediationAdListener listener);

    boolean isExpired();

    void destroy();
}
