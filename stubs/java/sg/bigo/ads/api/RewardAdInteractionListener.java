// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a rewarded
// video's callbacks, with the reward.
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
