// Stand-in for the AppLovin SDK (com.applovin.adview), an ad service not served here: the
// interstitial of a direct-sold ad, shown on AppLovinFullscreenActivity.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    /**
     * In this stub create takes no SDK or Context, unlike the SDK's create(AppLovinSdk, Context).
     */
    public static AppLovinInterstitialAd create() {
        return new AppLovinInterstitialAd();
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        AppLovinFullscreenActivity.show(AppLovinSdk.context(), "AppLovin interstitial: " + ad.getZoneId(),
                new AppLovinFullscreenActivity.Events() {
                    @Override
                    public void onShown() {
                        if (displayListener != null) displayListener.adDisplayed(ad);
                    }

                    @Override
                    public void onClicked() {
                        if (clickListener != null) clickListener.adClicked(ad);
                    }

                    @Override
                    public void onClosed(boolean closeButton) {
                        if (displayListener != null) displayListener.adHidden(ad);
                    }
                });
    }
}
