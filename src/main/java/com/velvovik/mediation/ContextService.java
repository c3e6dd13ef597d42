package com.velvovik.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;

/**
 * Gives the ad code the application and the current activity.
 */
public interface ContextService {
    Application getApplication();

    /** The current activity when there is one, otherwise the application. */
    Context getContext();

    Activity getActivityOrNull();

    /** The current activity; throws ActivityNotFoundException when none is resumed. */
    Activity getActivity() throws ActivityNotFoundException;
}
