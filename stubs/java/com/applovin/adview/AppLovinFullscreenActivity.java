// Stand-in for the AppLovin SDK (com.applovin.adview), an ad service not served here: the one
// screen that shows every full-screen ad of the stand-in: a label naming the ad and its unit, and
// a close button. Showing it is the impression, a tap on the label a click; the close button (or
// Back) closes it, and only the close button finishes the ad (a rewarded ad then earns its reward).
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinFullscreenActivity extends Activity {
    /** What the shown ad hears. */
    public interface Events {
        void onShown();

        void onClicked();

        /** closeButton: closed with the close button rather than Back or by the system. */
        void onClosed(boolean closeButton);
    }

    private static final String EXTRA_AD = "com.applovin.adview.AD";
    private static final Map<String, Object[]> SHOWING = new HashMap<>();
    private static int nextId;

    private Events events;
    private boolean closed;

    /** Starts the screen for one ad; from a non-activity context it opens in a new task. */
    public static void show(Context context, String label, Events events) {
        String id = String.valueOf(++nextId);
        SHOWING.put(id, new Object[]{label, events});
        Intent intent = new Intent(context, AppLovinFullscreenActivity.class).putExtra(EXTRA_AD, id);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] ad = SHOWING.remove(getIntent().getStringExtra(EXTRA_AD));
        if (ad == null) {
            finish();
            return;
        }
        events = (Events) ad[1];
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout screen = new FrameLayout(this);
        screen.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText((String) ad[0]);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> events.onClicked());
        screen.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> close(true));
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(screen);
        events.onShown();
    }

    private void close(boolean closeButton) {
        if (events != null && !closed) {
            closed = true;
            events.onClosed(closeButton);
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
        if (events != null && !closed) {
            closed = true;
            events.onClosed(false);
        }
    }
}
