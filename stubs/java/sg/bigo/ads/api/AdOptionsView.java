// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: the view a
// native ad draws its options (ad choices) mark into.
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context) {
        super(context);
    }
}
