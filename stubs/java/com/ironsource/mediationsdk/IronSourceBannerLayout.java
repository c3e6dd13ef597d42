// Stand-in for the ironSource SDK (com.ironsource.mediationsdk), an ad service not served here:
// the mediation banner layout, with its size, placement and the activity it belongs to.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {
    private ISBannerSize size = ISBannerSize.BANNER;
    private String placementName;

    public IronSourceBannerLayout(Context context) {
        super(context);
    }

    public Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** A new layout with this layout's size and placement. */
    public IronSourceBannerLayout b() {
        IronSourceBannerLayout layout = new IronSourceBannerLayout(getContext());
        layout.setBannerSize(size);
        layout.setPlacementName(placementName);
        return layout;
    }

    public ISBannerSize getSize() {
        return size;
    }

    public void setBannerSize(ISBannerSize size) {
        this.size = size;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }
}
