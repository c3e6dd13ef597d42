// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a splash ad's
// callbacks, skipped by the user or finished.
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {
    void onAdSkipped();

    void onAdFinished();
}
