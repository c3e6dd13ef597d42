// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served here:
// the SDK's settings and its initialization, which always succeeds, on the main thread.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the SDK's settings in static fields and posts initialization to the main thread. The
 * setters only store their values, and no shown code reads them, so consent, privacy, audience,
 * mute and log settings change nothing here, unlike the real SDK, which applies them to its ad
 * requests.
 */
public final class InneractiveAdManager {
    /** Told once the SDK is initialized. */
    public interface InitListener {
        void onInitialized(boolean success, String error);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context appContext;
    private static volatile String appId;
    private static String mediationName;
    private static String mediationVersion;
    private static String userId;
    private static InneractiveUserConfig userParams;
    private static Boolean gdprConsent;
    private static String gdprConsentString;
    private static String usPrivacyString;
    private static boolean childAudience;
    private static boolean coppaAudience;
    private static boolean muteVideo;
    private static int logLevel;

    private InneractiveAdManager() {
    }

    public static String getVersion() {
        return "8.3.0";
    }

    public static void initialize(Context context, String appId, InitListener listener) {
        Context app = context.getApplicationContext();
        MAIN.post(() -> {
            appContext = app != null ? app : context;
            InneractiveAdManager.appId = appId;
            listener.onInitialized(true, null);
        });
    }

    public static boolean wasInitialized() {
        return appContext != null;
    }

    /** The application the SDK was initialized with; full-screen ads open their screen from it. */
    static Context getContext() {
        return appContext;
    }

    public static void setMediationName(String name) {
        mediationName = name;
    }

    public static void setMediationVersion(String version) {
        mediationVersion = version;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserParams(InneractiveUserConfig config) {
        userParams = config;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setGdprConsentString(String consent) {
        gdprConsentString = consent;
    }

    public static void setUSPrivacyString(String privacyString) {
        usPrivacyString = privacyString;
    }

    public static void currentAudienceIsAChild() {
        childAudience = true;
    }

    public static void currentAudienceAppliesToCoppa() {
        coppaAudience = true;
    }

    public static void setMuteVideo(boolean mute) {
        muteVideo = mute;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
