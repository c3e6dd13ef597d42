// Stand-in for the Vungle SDK (com.vungle.ads), an ad service not served here: the banner view,
// a plain layout that drops its content when its ad is finished.
package com.vungle.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class VungleBannerView extends RelativeLayout {
    public VungleBannerView(Context context) {
        super(context);
    }

    public void finishAd() {
        removeAllViews();
    }
}
