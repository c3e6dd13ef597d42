// Stand-in for the InMobi SDK (com.inmobi.sdk), an ad service not served here: its init, which
// reports success on the main thread when given an account id, and its version.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class InMobiSdk {
    private InMobiSdk() {
    }

    public static void init(Context context, String accountId, JSONObject consent,
                            SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accountId == null || accountId.trim().isEmpty()) {
                listener.onInitializationComplete(new Error("Account id is empty"));
            } else {
                listener.onInitializationComplete(null);
            }
        });
    }

    public static String getVersion() {
        return "10.7.4";
    }
}
