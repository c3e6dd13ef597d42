// Stand-in for the AppLovin SDK (com.applovin.adview), an ad service not served here: a
// direct-sold banner view: renderAd shows a label naming AppLovin and the zone, and reports the
// display; a tap on it is a click.
package com.applovin.adview;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    /**
     * This stub stores the event listener but never calls it. The AppLovin SDK calls it when a
     * banner opens or closes full screen, leaves the application or fails to display.
     */
    private AppLovinAdViewEventListener eventListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize size) {
        super(AppLovinSdk.context());
        this.size = size;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    public void renderAd(AppLovinAd ad) {
        this.ad = ad;
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("AppLovin banner " + size.getWidth() + "x" + size.getHeight() + ": " + ad.getZoneId());
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        label.setOnClickListener(v -> {
            if (clickListener != null) clickListener.adClicked(ad);
        });
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (displayListener != null) displayListener.adDisplayed(ad);
    }

    public void destroy() {
        if (ad != null && displayListener != null) displayListener.adHidden(ad);
        ad = null;
        removeAllViews();
    }
}
