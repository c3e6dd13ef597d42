// Stand-in for Unity Ads (com.unity3d.services.banners), an ad service not served here: a banner
// view. A load before UnityAds.initialize fails (NATIVE_ERROR), one without a placement fails
// (UNKNOWN), one whose placement contains "nofill" fails with NO_FILL; any other placement shows a
// plain placeholder ad of the banner's size naming the placement and reports it loaded, then
// shown once the view is on screen; a tap on the ad is a click. Results come on the main thread.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;
    private boolean shownPending;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load(UnityAdsLoadOptions loadOptions) {
        removeAllViews();
        shownPending = false;
        BannerErrorInfo error = null;
        if (!UnityAds.isInitialized()) {
            error = new BannerErrorInfo("Unity Ads is not initialized", BannerErrorCode.NATIVE_ERROR);
        } else if (placementId == null || placementId.isEmpty()) {
            error = new BannerErrorInfo("Placement id is empty", BannerErrorCode.UNKNOWN);
        } else if (placementId.contains("nofill")) {
            error = new BannerErrorInfo("No fill for placement " + placementId, BannerErrorCode.NO_FILL);
        }
        if (error != null) {
            BannerErrorInfo failure = error;
            main.post(() -> {
                if (listener != null) listener.onBannerFailedToLoad(this, failure);
            });
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        TextView ad = new TextView(getContext());
        ad.setText("Unity Ads: " + placementId);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(200, 230, 255));
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onBannerClick(this);
        });
        addView(ad, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density), Gravity.CENTER));
        shownPending = true;
        main.post(() -> {
            if (listener != null) listener.onBannerLoaded(this);
            if (isAttachedToWindow()) reportShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        main.post(this::reportShown);
    }

    private void reportShown() {
        if (!shownPending) return;
        shownPending = false;
        if (listener != null) listener.onBannerShown(this);
    }

    public void destroy() {
        removeAllViews();
        listener = null;
        shownPending = false;
    }
}
