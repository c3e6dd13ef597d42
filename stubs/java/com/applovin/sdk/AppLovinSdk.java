// Stand-in for the AppLovin SDK (com.applovin.sdk), an ad service not served here: the SDK
// object, one a process. Its views and screens take the process's current application as context (the
// one that getInstance got, unless the platform names another); initialize reports success on the
// main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.sdk.k_2;

public final class AppLovinSdk {
    public static final String VERSION = "13.3.0";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();
    private final k_2 core = new k_2();
    private AppLovinSdkInitializationConfiguration configuration;
    private boolean initialized;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk(context.getApplicationContext());
        return instance;
    }

    /** The context of the SDK's views and screens (the stand-in's views take no context). */
    public static Context context() {
        if (instance == null) throw new IllegalStateException("AppLovinSdk.getInstance was not called");
        Context current = currentApplication();
        return current != null ? current : instance.context;
    }

    /** The application that the platform runs now, or null where it names none. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The SDK key from the manifest; the stand-in reads none. */
    public String getSdkKey() {
        return configuration != null ? configuration.getSdkKey() : null;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        this.configuration = configuration;
        MAIN.post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    /** The debugger is a screen of the real SDK; the stand-in only logs. */
    public void showMediationDebugger() {
        android.util.Log.d("AppLovinSdk", "Mediation debugger is not part of the stand-in");
    }

    /** The SDK's core object (obfuscated). */
    public k_2 a() {
        return core;
    }
}
