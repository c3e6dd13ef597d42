// Stand-in for the AppLovin SDK (com.applovin.adview), an ad service not served here: the one
// screen that shows every full-screen ad of the stand-in, the shared stand-in screen: a label naming
// the ad and its unit, and a close button. Showing it is the impression, a tap on the label a click;
// the close button (or Back) closes it, and only the close button finishes the ad (a rewarded ad
// then earns its reward).
package com.applovin.adview;

import android.content.Context;

import com.ixvanor.stubads.StandInAdActivity;

public final class AppLovinFullscreenActivity extends StandInAdActivity {
    /** What the shown ad hears. */
    public interface Events {
        void onShown();

        void onClicked();

        /** closeButton: closed with the close button rather than Back or by the system. */
        void onClosed(boolean closeButton);
    }

    /** Starts the screen for one ad; from a non-activity context it opens in a new task. */
    public static void show(Context context, String label, Events events) {
        StandInAdActivity.show(context, AppLovinFullscreenActivity.class, new ShownAd() {
            @Override
            public String label() {
                return label;
            }

            @Override
            public void opened() {
                events.onShown();
            }

            @Override
            public void clicked() {
                events.onClicked();
            }

            @Override
            public void closed(boolean byButton) {
                events.onClosed(byButton);
            }
        });
    }
}
