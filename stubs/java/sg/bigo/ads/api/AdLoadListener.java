// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: the result of a
// load, delivered on the main thread.
package sg.bigo.ads.api;

public interface AdLoadListener {
    void onAdLoaded(Ad ad);

    void onError(AdError error);
}
