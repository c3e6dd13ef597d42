// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.banner), an ad service not served here: a
// banner view. A load that YandexStandIn.loadError fails leaves the view empty and reports the
// failure; any other shows a plain placeholder ad of the banner's size naming the ad unit,
// reports it loaded, and reports the impression once the view is on screen; a tap on the ad is a
// click. Events come on the main thread.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.YandexStandIn;

public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private boolean impressionPending;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        impressionPending = false;
        AdRequestError error = YandexStandIn.loadError(adUnitId);
        if (error != null) {
            YandexStandIn.MAIN.post(() -> {
                if (listener != null) listener.onAdFailedToLoad(error);
            });
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        TextView ad = new TextView(getContext());
        ad.setText("Yandex: " + adUnitId);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(255, 236, 179));
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        addView(ad, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density), Gravity.CENTER));
        impressionPending = true;
        YandexStandIn.MAIN.post(() -> {
            if (listener != null) listener.onAdLoaded();
            if (isAttachedToWindow()) reportImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        YandexStandIn.MAIN.post(this::reportImpression);
    }

    private void reportImpression() {
        if (!impressionPending) return;
        impressionPending = false;
        if (listener != null) listener.onImpression(YandexStandIn.impression(adUnitId));
    }

    public void destroy() {
        removeAllViews();
        listener = null;
        impressionPending = false;
    }
}
