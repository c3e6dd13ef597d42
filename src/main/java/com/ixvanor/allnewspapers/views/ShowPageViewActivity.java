/*
 * Shows one web page in the in-app browser with a banner beneath it. The page URL and title come
 * from the intent extras, and the base activity reads its toolbar, web view and layout ids from
 * the getters below. The banner goes through CAS when that switch is on. Otherwise, if ads are
 * enabled, the Mobile Ads SDK is initialized first, and onAdsInitialized is the step that then
 * loads the banner.
 */
package com.ixvanor.allnewspapers.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.remoteconfig.ConfigList;
import com.ixvanor.library.gui.ExtendedWebviewAppCompatActivity;

/**
 * The in-app browser: the page of the extra "urlToLoad" under the title of the extra "itemName".
 */
public class ShowPageViewActivity extends ExtendedWebviewAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras are null when the intent lacks them, and both are set before super.onCreate
        // runs.
        setUrlToLoad(getIntent().getStringExtra("urlToLoad"));
        setUrlTitle(getIntent().getStringExtra("itemName"));
        super.onCreate(savedInstanceState);
        checkAndWarnNetworkStatus(this);
        // With the CAS switch on, the Mobile Ads SDK is not initialized here at all.
        if (ListNewsPapers.switchOn(this, ConfigList.CAS)) {
            ListNewsPapers.loadCasBanner(this, findViewById(R.id.reklam));
        } else if (ListNewsPapers.adsEnabled(this)) {
            MobileAds.initialize(this, new AdInitializationListener(this, findViewById(R.id.reklam), 1));
        }
    }

    static void onAdsInitialized(ShowPageViewActivity activity, LinearLayout reklam, InitializationStatus status) {
        // The initialization status is not read, so the banner loads whatever it reports.
        ListNewsPapers.loadBanner(activity, reklam);
    }

    @Override
    public int getToolbarResourceId() {
        return R.id.toolbar_webpage;
    }

    @Override
    public int getWebviewResourceId() {
        return R.id.webview;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_show_webpage_view;
    }

    @Override
    public boolean getScreenOnWhenReading() {
        return true;
    }

    /** The toolbar's up arrow closes the page. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any other item goes to the base activity's handling.
        return super.onOptionsItemSelected(item);
    }
}
