// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a loaded banner.
// Its view is a plain text naming the slot; attached to a window it reports an impression (once),
// tapped a click.
package sg.bigo.ads.api;

import android.view.View;

public interface BannerAd extends Ad {
    View adView();

    void setAdInteractionListener(AdInteractionListener listener);
}
