// Stand-in for Unity Ads (com.unity3d.ads), an ad service not served here. initialize succeeds for
// any non-empty game id. A load before initialize fails (INITIALIZE_FAILED), one without a
// placement fails (INVALID_ARGUMENT), one whose placement contains "nofill" fails with NO_FILL;
// any other placement loads a plain ad. show opens UnityAdsActivity, the shared stand-in screen,
// for a loaded placement (once per load; while another ad is on screen it fails with
// ALREADY_SHOWING): its start reports the show start, a tap on its label a click, its close button
// a COMPLETED show and Back a SKIPPED one. getToken gives a fresh token, or null before initialize.
// Every result is delivered on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvanor.stubads.StandInAdActivity;

import java.util.HashSet;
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

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();
    private static volatile boolean initialized;
    /** The show whose UnityAdsActivity is on screen, or null. */
    private static Show onScreen;

    /** A show of a placement on its screen. */
    private static final class Show implements StandInAdActivity.ShownAd {
        final String placementId;
        final IUnityAdsShowListener listener;

        Show(String placementId, IUnityAdsShowListener listener) {
            this.placementId = placementId;
            this.listener = listener;
        }

        @Override
        public String label() {
            return "Unity Ads: " + placementId;
        }

        @Override
        public void opened() {
            onScreen = this;
            listener.onUnityAdsShowStart(placementId);
        }

        @Override
        public void clicked() {
            listener.onUnityAdsShowClick(placementId);
        }

        /** Ends the show: COMPLETED when closed with the close button, SKIPPED otherwise. */
        @Override
        public void closed(boolean byButton) {
            if (onScreen == this) onScreen = null;
            listener.onUnityAdsShowComplete(placementId, byButton
                    ? UnityAdsShowCompletionState.COMPLETED : UnityAdsShowCompletionState.SKIPPED);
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
                StandInAdActivity.show(activity, UnityAdsActivity.class, new Show(placementId, listener));
            }
        });
    }
}
