// Stand-in for the ironSource SDK (com.ironsource.mediationsdk), an ad service not served here:
// the one screen that shows interstitials and rewarded videos: a label naming the ad and its
// instance (a tap is a click) and a close button (a rewarded video closed with it has been
// watched). Back closes it unwatched.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class IronSourceAdActivity extends Activity {
    static final String EXTRA_KIND = "ironsource.kind";
    static final String EXTRA_INSTANCE = "ironsource.instance";
    static final int INTERSTITIAL = 0;
    static final int REWARDED_VIDEO = 1;

    private int kind;
    private String instanceId;
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kind = getIntent().getIntExtra(EXTRA_KIND, INTERSTITIAL);
        instanceId = getIntent().getStringExtra(EXTRA_INSTANCE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout screen = new FrameLayout(this);
        screen.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText((kind == INTERSTITIAL ? "ironSource interstitial\n" : "ironSource rewarded video\n") + instanceId);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> IronSource.onScreenClicked(kind, instanceId));
        screen.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> close(true));
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(screen);
        IronSource.onScreenOpened(kind, instanceId);
    }

    private void close(boolean watched) {
        if (!closed) {
            closed = true;
            IronSource.onScreenClosed(kind, instanceId, watched);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!closed) {
            closed = true;
            IronSource.onScreenClosed(kind, instanceId, false);
        }
    }
}
