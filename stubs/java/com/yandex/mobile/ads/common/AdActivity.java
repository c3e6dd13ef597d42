// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here:
// the one screen that shows interstitial and app-open ads (FullScreenAd): a label naming the ad
// and its unit, and a close button. Back closes it too.
package com.yandex.mobile.ads.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdActivity extends Activity {
    private FullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = FullScreenAd.showing(getIntent().getStringExtra(FullScreenAd.EXTRA_AD));
        if (ad == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout screen = new FrameLayout(this);
        screen.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText(ad.label());
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> ad.clicked());
        screen.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> close());
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(screen);
        ad.started();
    }

    private void close() {
        if (ad != null) ad.closed();
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) ad.closed();
    }
}
