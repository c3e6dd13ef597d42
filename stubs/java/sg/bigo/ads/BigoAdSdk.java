// Stand-in for the Bigo Ads SDK (sg.bigo.ads), an ad service not served here: initialize succeeds
// for any non-empty app id and fails for an empty one; the result is delivered on the main thread.
// The stand-in's ads draw their views with the application context given here, so loads before
// initialize fail.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BigoAdSdk {
    public interface InitListener {
        void onInitialized();

        void onInitFailed(int code, String message);
    }

    private static volatile Context appContext;

    private BigoAdSdk() {
    }

    public static String getSDKVersionName() {
        return "5.3.0";
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    /** The application context of a successful initialize, or null. */
    public static Context getContext() {
        return appContext;
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String appId = config.getAppId();
            if (context == null) {
                listener.onInitFailed(1000, "No context");
                return;
            }
            if (appId == null || appId.isEmpty()) {
                listener.onInitFailed(1001, "App id is empty");
                return;
            }
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            listener.onInitialized();
        });
    }
}
