// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: the
// banner view, a plain layout that drops its content when released.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.RelativeLayout;

public class MBBannerView extends RelativeLayout {
    public MBBannerView(Context context) {
        super(context);
    }

    public void release() {
        removeAllViews();
    }
}
