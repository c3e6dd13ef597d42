// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a loaded splash
// (app-open) ad, shown once in AdActivity; closing it is a skip.
package sg.bigo.ads.api;

import android.app.Activity;

public interface SplashAd extends Ad {
    void setAdInteractionListener(SplashAdInteractionListener listener);

    void show(Activity activity);
}
