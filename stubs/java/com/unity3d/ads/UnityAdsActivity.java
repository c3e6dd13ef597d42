// Stand-in for Unity Ads (com.unity3d.ads), an ad service not served here: the one screen that
// shows interstitial and rewarded ads (UnityAds.show): a label naming the placement and a close
// button. Back skips the ad.
package com.unity3d.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class UnityAdsActivity extends Activity {
    private String showId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showId = getIntent().getStringExtra(UnityAds.EXTRA_SHOW);
        String placementId = UnityAds.placementOf(showId);
        if (placementId == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout screen = new FrameLayout(this);
        screen.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText("Unity Ads: " + placementId);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> UnityAds.onShowClick(showId));
        screen.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> {
            UnityAds.onShowComplete(showId, true);
            finish();
        });
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(screen);
        UnityAds.onShowStart(showId);
    }

    @Override
    public void onBackPressed() {
        UnityAds.onShowComplete(showId, false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnityAds.onShowComplete(showId, false);
    }
}
