// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a loaded
// interstitial, shown once in AdActivity.
package sg.bigo.ads.api;

import android.app.Activity;

public interface InterstitialAd extends Ad {
    void setAdInteractionListener(AdInteractionListener listener);

    void show(Activity activity);
}
