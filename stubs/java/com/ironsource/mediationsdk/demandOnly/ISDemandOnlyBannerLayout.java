// Stand-in for the ironSource SDK (com.ironsource.mediationsdk.demandOnly), an ad service not
// served here: the layout a demand-only banner loads into. A load puts a plain text view naming
// the network and the instance into it; attaching it to a window reports it shown, a tap clicked.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.ISContainerParams;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private ISDemandOnlyBannerListener listener;
    private View bannerView;
    private String instanceId;
    private boolean shownReported;
    private boolean destroyed;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public ISBannerSize getSize() {
        return size;
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    public ISDemandOnlyBannerListener getBannerDemandOnlyListener() {
        return listener;
    }

    public View getBannerView() {
        return bannerView;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The stand-in's fill (called by IronSource on the main thread): a text view in the size. */
    public void showBanner(String instanceId) {
        this.instanceId = instanceId;
        TextView view = new TextView(getContext());
        view.setText("ironSource banner\n" + instanceId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onBannerAdClicked(instanceId);
        });
        ISContainerParams params = size.getContainerParams();
        float density = getResources().getDisplayMetrics().density;
        removeAllViews();
        addView(view, new LayoutParams((int) (params.getWidth() * density + 0.5f),
                (int) (params.getHeight() * density + 0.5f), Gravity.CENTER));
        bannerView = view;
        if (listener != null) listener.onBannerAdLoaded(instanceId);
        if (isAttachedToWindow()) reportShown();
    }

    /** The stand-in's destroy (called by IronSource): the banner view goes. */
    public void destroyBanner() {
        destroyed = true;
        bannerView = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    private void reportShown() {
        if (bannerView != null && !shownReported && !destroyed) {
            shownReported = true;
            if (listener != null) listener.onBannerAdShown(instanceId);
        }
    }
}
