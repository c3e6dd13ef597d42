// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a loaded
// rewarded video, shown once in AdActivity; its close button earns the reward.
package sg.bigo.ads.api;

import android.app.Activity;

public interface RewardVideoAd extends Ad {
    void setAdInteractionListener(RewardAdInteractionListener listener);

    void show(Activity activity);
}
