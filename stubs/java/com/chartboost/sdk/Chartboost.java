// Stand-in for the Chartboost SDK (com.chartboost.sdk), an ad service not served here: the SDK's start.
// The start always succeeds, on the main thread; ads cache only after it.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;

public final class Chartboost {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context appContext;

    private Chartboost() {
    }

    public static String getSDKVersion() {
        return "9.8.0";
    }

    public static boolean isSdkStarted() {
        return appContext != null;
    }

    public static void startWithAppId(Context context, String appId, StartCallback callback) {
        Context app = context.getApplicationContext();
        MAIN.post(() -> {
            appContext = app != null ? app : context;
            callback.onStartCompleted(null);
        });
    }

    /** The application the SDK was started with; full-screen ads open their screen from it. */
    public static Context getContext() {
        return appContext;
    }

    /** Runs the task on the main thread, where the SDK reports its results. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
