// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served here:
// the one screen that shows full-screen ads: a label naming the ad and its spot (tapping it is a
// click) and a close button. Back closes it too.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class InneractiveFullscreenAdActivity extends Activity {
    static final String EXTRA_AD = "com.fyber.inneractive.sdk.AD";
    private InneractiveFullscreenUnitController ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = InneractiveFullscreenUnitController.showing(getIntent().getStringExtra(EXTRA_AD));
        if (ad == null) {
            finish();
            return;
        }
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
        close.setOnClickListener(v -> finish());
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(screen);
        ad.onShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) ad.onClosed();
    }
}
