// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: a splash
// (app-open) ad loaded from a won bid's token and shown over the screen that holds the given group
// (StandInScreenHandler says how); its end is reported as a dismiss.
package com.mbridge.msdk.out;

import android.view.ViewGroup;

public class MBSplashHandler extends StandInScreenHandler {
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;

    public MBSplashHandler(String placementId, String unitId) {
        super("splash", placementId, unitId);
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoadByToken(String token) {
        load(token);
    }

    public void show(ViewGroup group, String token) {
        show(group.getContext());
    }

    @Override
    void loaded() {
        if (loadListener != null) loadListener.onLoadSuccessed();
    }

    @Override
    void loadFailed(String message) {
        if (loadListener != null) loadListener.onLoadFailed(message);
    }

    @Override
    void showFailed(String message) {
        if (showListener != null) showListener.onShowFailed(message);
    }

    @Override
    public void opened() {
        if (showListener != null) showListener.onShowSuccessed();
    }

    @Override
    public void clicked() {
        if (showListener != null) showListener.onAdClicked();
    }

    @Override
    public void closed(boolean byButton) {
        if (showListener != null) showListener.onDismiss(byButton ? 1 : 2);
    }
}
