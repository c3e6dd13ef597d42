// Stand-in for Unity Ads (com.unity3d.ads), an ad service not served here. initialize succeeds for
// any non-empty game id. A load before initialize fails (INITIALIZE_FAILED), one without a
// placement fails (INVALID_ARGUMENT), one whose placement contains "nofill" fails with NO_FILL;
// any other placement loads a plain ad. show opens UnityAdsActivity for a loaded placement (once
// per load; while another ad is on screen it fails with ALREADY_SHOWING): its start reports the
// show start, a tap on its label a click, its close button a COMPLETED show and Back a SKIPPED one. getToken gives a fresh token, or null before initialize.
// Every result is delivered on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class UnityAds {
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR, INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT
    }

    public enum UnityAdsShowError {
        NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING,
        INTERNAL_ERROR, TIMEOUT
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    static final String EXTRA_SHOW = "com.unity3d.ads.SHOW";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();
    private static volatile boolean initialized;
    /** Shows started and not ended, by show id: their placement and listener. */
    private static final Map<String, Show> SHOWS = new HashMap<>();
    /** The show whose UnityAdsActivity is on screen, or null. */
    private static String onScreen;

    private static final class Show {
        final String placementId;
        final IUnityAdsShowListener listener;

        Show(String placementId, IUnityAdsShowListener listener) {
            this.placementId = placementId;
            this.listener = listener;
        }
    }

    private UnityAds() {
    }

    public static String getVersion() {
        return "4.12.0";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        MAIN.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                if (listener != null) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty");
                }
                return;
            }
            initialized = true;
            if (listener != null) listener.onInitializationComplete();
        });
    }

    public static void getToken(IUnityAdsTokenListener listener) {
        MAIN.post(() -> listener.onUnityAdsTokenReady(initialized ? UUID.randomUUID().toString() : null));
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        MAIN.post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
            } else if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Placement id is empty");
            } else if (placementId.contains("nofill")) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId);
            } else {
                synchronized (LOADED) {
                    LOADED.add(placementId);
                }
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
                            IUnityAdsShowListener listener) {
        MAIN.post(() -> {
            boolean loaded;
            synchronized (LOADED) {
                loaded = LOADED.contains(placementId);
            }
            if (!initialized) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "Unity Ads is not initialized");
            } else if (onScreen != null) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.ALREADY_SHOWING, "An ad is already showing");
            } else if (!loaded) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
            } else {
                synchronized (LOADED) {
                    LOADED.remove(placementId);
                }
                String showId = UUID.randomUUID().toString();
                SHOWS.put(showId, new Show(placementId, listener));
                activity.startActivity(new Intent(activity, UnityAdsActivity.class).putExtra(EXTRA_SHOW, showId));
            }
        });
    }

    /** The placement of a started show, or null when the show is unknown or ended. */
    static String placementOf(String showId) {
        Show show = showId == null ? null : SHOWS.get(showId);
        return show == null ? null : show.placementId;
    }

    static void onShowStart(String showId) {
        Show show = SHOWS.get(showId);
        if (show == null) return;
        onScreen = showId;
        show.listener.onUnityAdsShowStart(show.placementId);
    }

    static void onShowClick(String showId) {
        Show show = SHOWS.get(showId);
        if (show != null) show.listener.onUnityAdsShowClick(show.placementId);
    }

    /** Ends the show once: COMPLETED when closed with the close button, SKIPPED otherwise. */
    static void onShowComplete(String showId, boolean completed) {
        Show show = showId == null ? null : SHOWS.remove(showId);
        if (showId != null && showId.equals(onScreen)) onScreen = null;
        if (show == null) return;
        show.listener.onUnityAdsShowComplete(show.placementId, completed
                ? UnityAdsShowCompletionState.COMPLETED : UnityAdsShowCompletionState.SKIPPED);
    }
}
