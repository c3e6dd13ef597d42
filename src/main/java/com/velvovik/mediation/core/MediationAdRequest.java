package com.velvovik.mediation.core;

import android.app.Activity;
import android.content.Context;

import ads.AdError;
import com.velvovik.mediation.ContextService;
import com.velvovik.mediation.DebugUnit;
import com.velvovik.mediation.MediationTargeting;
import com.velvovik.mediation.MediationUserPrivacy;

/**
 * What every request hands to an adapter: the context, the privacy and targeting data, and the
 * way to report a failure. Declared in Java so that Kotlin callers can use both the getters and
 * the property form (request.context, request.privacy, request.isTestRequest).
 */
public interface MediationAdRequest extends MediationParameters, DebugUnit {
    Context getContext();

    ContextService getContextService();

    /** The resumed activity, or null. */
    Activity getUiContext();

    /** The resumed activity; fails the request with code 13 and returns null when none is. */
    Activity requireUIContext();

    MediationUserPrivacy getPrivacy();

    MediationTargeting getTargeting();

    boolean isTestRequest();

    void onFailure(AdError error);
}
