// Stand-in for the ad networks' full-screen ad screens (the networks are ad services not served
// here): the one screen on which every network's stand-in shows its interstitial, rewarded and
// app-open ads; each network names it by its own subclass. A label naming the ad over a plain
// background (a tap on it is a click) and a close button; Back closes it too, and so does the
// screen going away. The shown ad hears opened when the screen starts, then clicked, and closed
// once, with byButton true only for the close button.
package com.ixvanor.stubads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class StandInAdActivity extends Activity {
    /** What the shown ad tells the screen and hears from it. */
    public interface ShownAd {
        String label();

        /** Hides the system bars while the ad is on screen. */
        default boolean immersive() {
            return false;
        }

        void opened();

        void clicked();

        void closed(boolean byButton);
    }

    private static final String EXTRA_AD = "com.ixvanor.stubads.AD";
    private static final Map<String, ShownAd> SHOWING = new HashMap<>();
    private static int lastId;

    private ShownAd ad;

    /**
     * Opens screen (a network's subclass) for the ad; from a context that is no activity, in a new task
     * of the application that the platform runs now (a network may keep an older one).
     */
    public static void show(Context context, Class<? extends StandInAdActivity> screen, ShownAd ad) {
        String id = String.valueOf(++lastId);
        SHOWING.put(id, ad);
        if (!(context instanceof Activity)) context = currentApplication(context);
        Intent intent = new Intent(context, screen).putExtra(EXTRA_AD, id);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Context currentApplication(Context fallback) {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app != null ? (Context) app : fallback;
        } catch (ReflectiveOperationException e) {
            return fallback;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = SHOWING.remove(getIntent().getStringExtra(EXTRA_AD));
        if (ad == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ad.immersive()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        FrameLayout screen = new FrameLayout(this);
        screen.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText(ad.label());
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> {
            if (ad != null) ad.clicked();
        });
        screen.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> {
            close(true);
            finish();
        });
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(screen);
        ad.opened();
    }

    /** Tells the ad, once, that it is closed. */
    private void close(boolean byButton) {
        ShownAd closing = ad;
        ad = null;
        if (closing != null) closing.closed(byButton);
    }

    @Override
    public void onBackPressed() {
        close(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        close(false);
    }
}
