// Stand-in for Google Mobile Ads (com.google.android.gms.ads.admanager), an ad service not served
// here: the Ad Manager banner view, a plain BaseAdView.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context);
    }
}
