// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.nativeads), an ad service not served here:
// the view that shows a native ad's media.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
