// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.init), an ad service not served
// here. init succeeds for any non-empty app id (an empty one fails with 40000) and keeps the
// application context for the ads' views and screens. getBiddingToken gives a fresh token, or
// null before init has succeeded. Every result is delivered on the main thread.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingRequest;

import java.util.UUID;

public final class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context context;
    private static volatile boolean initialized;

    private PAGSdk() {
    }

    public static String getSDKVersion() {
        return "7.1.0.0";
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    /** The application context given to init, or null before it; for the stand-in's own ads. */
    public static Context getContext() {
        return context;
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        PAGSdk.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MAIN.post(() -> {
            String appId = config.getAppId();
            if (appId == null || appId.isEmpty()) {
                callback.fail(40000, "App id is empty");
                return;
            }
            initialized = true;
            callback.success();
        });
    }

    public static void getBiddingToken(Context context, PAGBiddingRequest request, BiddingTokenCallback callback) {
        MAIN.post(() -> callback.onBiddingTokenCollected(initialized ? UUID.randomUUID().toString() : null));
    }
}
