// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: the
// app's banner view, a BaseAdView whose placeholder ad reads "Reklam".
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    @Override
    CharSequence adLabel() {
        return "Reklam";
    }
}
