// Stand-in for the ironSource SDK (com.ironsource.environment), an ad service not served here:
// holds the activity that full-screen ads start from.
package com.ironsource.environment;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();

    private volatile WeakReference<Activity> activity;

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public void updateActivity(Activity activity) {
        this.activity = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getCurrentActiveActivity() {
        WeakReference<Activity> ref = activity;
        return ref == null ? null : ref.get();
    }
}
