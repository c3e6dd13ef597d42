// Stand-in for the InMobi SDK (com.inmobi.ads.rendering), an ad service not served here: the one
// screen that shows InMobi interstitials: a label naming the placement, and a close button. Back
// closes it too.
package com.inmobi.ads.rendering;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiInterstitial;

public final class InMobiAdActivity extends Activity {
    public static final String EXTRA_AD = "com.inmobi.ads.AD";

    private InMobiInterstitial ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = InMobiInterstitial.showing(getIntent().getStringExtra(EXTRA_AD));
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
        ad.onDisplayed();
    }

    private void close(boolean byUser) {
        InMobiInterstitial closing = ad;
        ad = null;
        if (closing != null) closing.onClosed(byUser);
        finish();
    }

    @Override
    public void onBackPressed() {
        close(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        close(false);
    }
}
