// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead), an ad service not served
// here: the corner view of a native ad's "ad choices" mark, a plain "i".
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context) {
        super(context);
        TextView mark = new TextView(context);
        mark.setText("i");
        mark.setGravity(Gravity.CENTER);
        addView(mark, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
