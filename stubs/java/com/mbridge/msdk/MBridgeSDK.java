// Stand-in for the Mintegral SDK (com.mbridge.msdk), an ad service not served here: its init,
// which reports success on the main thread when the configuration names an app id.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public final class MBridgeSDK {
    static final String APP_ID = "appId";
    static final String APP_KEY = "appKey";

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String appId = configuration.get(APP_ID);
            if (appId == null || appId.trim().isEmpty()) {
                listener.onInitFail("App id is empty");
            } else {
                listener.onInitSuccess();
            }
        });
    }
}
