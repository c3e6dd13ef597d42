// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: what happens to
// a loaded ad while it is shown.
package sg.bigo.ads.api;

public interface AdInteractionListener {
    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
