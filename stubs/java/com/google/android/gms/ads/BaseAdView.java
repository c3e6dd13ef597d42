// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: a
// banner view. A load with an ad unit shows a plain placeholder ad of the banner's size, tells the
// listener it loaded, and reports a paid event (the impression) once the view is on screen; a
// tap on the ad is a click. A load without an ad unit, or with one containing "nofill", fails and
// the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean impressionPending;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** The text of the placeholder ad: the ad unit it was loaded for. */
    CharSequence adLabel() {
        return "Test ad: " + adUnitId;
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        responseInfo = null;
        impressionPending = false;
        LoadAdError error = AdRequest.loadError(adUnitId);
        if (error != null) {
            main.post(() -> {
                if (adListener != null) adListener.onAdFailedToLoad(error);
            });
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        TextView ad = new TextView(getContext());
        ad.setText(adLabel());
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(255, 224, 130));
        ad.setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClicked();
        });
        addView(ad, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density), Gravity.CENTER));
        responseInfo = new ResponseInfo();
        impressionPending = true;
        main.post(() -> {
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) reportImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        main.post(this::reportImpression);
    }

    private void reportImpression() {
        if (!impressionPending) return;
        impressionPending = false;
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(AdValue.impression());
    }

    public void destroy() {
        removeAllViews();
        adListener = null;
        onPaidEventListener = null;
        impressionPending = false;
    }
}
