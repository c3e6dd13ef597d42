/*
 * Adapts the Mobile Ads SDK initialization callback to a static handler on one of two activities,
 * picked by the integer code given to the constructor, and passes the stored layout along with the
 * status.
 */
package com.ixvanor.allnewspapers.views;

import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitializationListener implements OnInitializationCompleteListener {
    public final int type;
    public final AppCompatActivity activity;
    public final LinearLayout layout;

    public AdInitializationListener(AppCompatActivity activity, LinearLayout layout, int type) {
        this.type = type;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        switch (this.type) {
            case 0:
                ListNewsPapers.onAdsInitialized((ListNewsPapers) this.activity, this.layout, initializationStatus);
                return;
            default:
                // Every code other than 0 lands here, so the stored activity must be a
                // ShowPageViewActivity or the cast throws ClassCastException.
                ShowPageViewActivity.onAdsInitialized((ShowPageViewActivity) this.activity, this.layout, initializationStatus);
                return;
        }
    }
}
