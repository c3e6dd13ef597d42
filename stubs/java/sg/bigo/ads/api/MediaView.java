// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: the view a
// native ad draws its media into.
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
