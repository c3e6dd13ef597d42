// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a loaded native
// ad whose texts name its slot. registerViewForInteraction draws the icon and media, makes the
// clickable views report clicks and reports the impression once the view is in a window.
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public interface NativeAd extends Ad {
    enum CreativeType {
        UNKNOWN, IMAGE, VIDEO
    }

    String getTitle();

    String getDescription();

    String getCallToAction();

    String getAdvertiser();

    String getWarning();

    boolean hasIcon();

    CreativeType getCreativeType();

    float getMediaContentAspectRatio();

    void setAdInteractionListener(AdInteractionListener listener);

    void registerViewForInteraction(ViewGroup adView, MediaView mediaView, ImageView iconView,
                                    AdOptionsView optionsView, List<View> clickableViews);
}
