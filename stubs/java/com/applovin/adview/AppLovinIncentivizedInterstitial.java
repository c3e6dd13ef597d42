// Stand-in for the AppLovin SDK (com.applovin.adview), an ad service not served here: a rewarded
// direct-sold ad of a zone. preload loads it (the stand-in's load rule); show plays it on
// AppLovinFullscreenActivity: the video is watched fully when the close button ends it.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public final class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private AppLovinAd preloaded;

    /**
     * The sdk argument is ignored here. The ad always opens on AppLovinSdk.context() instead of
     * the given SDK instance.
     */
    public AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
    }

    public AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinAdService.load(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                preloaded = ad;
                listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    /** Shows ad, or the preloaded ad when ad is null. */
    public void show(AppLovinAd ad, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad != null ? ad : preloaded;
        if (shown == null) return;
        preloaded = null;
        AppLovinFullscreenActivity.show(AppLovinSdk.context(), "AppLovin rewarded: " + zoneId,
                new AppLovinFullscreenActivity.Events() {
                    @Override
                    public void onShown() {
                        if (displayListener != null) displayListener.adDisplayed(shown);
                        if (playbackListener != null) playbackListener.videoPlaybackBegan(shown);
                    }

                    @Override
                    public void onClicked() {
                        if (clickListener != null) clickListener.adClicked(shown);
                    }

                    @Override
                    public void onClosed(boolean closeButton) {
                        if (closeButton && rewardListener != null) {
                            rewardListener.userRewardVerified(shown, Collections.emptyMap());
                        }
                        if (playbackListener != null) {
                            // The percent viewed is fixed at 100 for the close button and 0
                            // otherwise, whereas the SDK reports how much of the video actually
                            // played.
                            playbackListener.videoPlaybackEnded(shown, closeButton ? 100.0 : 0.0, closeButton);
                        }
                        if (displayListener != null) displayListener.adHidden(shown);
                    }
                });
    }
}
