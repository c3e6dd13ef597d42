// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api), an ad service not served here:
// the one screen that shows interstitial, rewarded and app-open ads (PAGScreenAd.show): a label
// naming the ad and its slot, and a close button. Back closes it too.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PAGAdActivity extends Activity {
    private PAGScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = PAGScreenAd.showing();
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
        label.setOnClickListener(v -> ad.onClicked());
        screen.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> close(true));
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(screen);
        ad.onShowed();
    }

    private void close(boolean closeButton) {
        if (ad != null) ad.dismiss(closeButton);
        finish();
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) ad.dismiss(false);
    }
}
