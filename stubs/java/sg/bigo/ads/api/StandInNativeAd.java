// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a loaded native
// ad whose title, description and call to action name its slot. registerViewForInteraction draws
// a plain icon, a media text and an options mark into the given views, makes the clickable views
// report clicks, and reports the impression once (when the ad view is in a window).
package sg.bigo.ads.api;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Gives every loaded native ad the same fixed details, whatever the request held: an image
 * creative with a 16:9 aspect ratio, an icon and an empty warning, while the real SDK takes these
 * from the creative it serves.
 */
final class StandInNativeAd extends StandInAd implements NativeAd {
    private AdInteractionListener listener;
    private boolean impression;

    StandInNativeAd(StandInRequest request) {
        super(request);
    }

    @Override
    public String getTitle() {
        return label("Bigo native ad");
    }

    @Override
    public String getDescription() {
        return "A native ad of Bigo for the slot " + slotId;
    }

    @Override
    public String getCallToAction() {
        return "Open " + slotId;
    }

    @Override
    public String getAdvertiser() {
        return "Bigo";
    }

    @Override
    public String getWarning() {
        return "";
    }

    @Override
    public boolean hasIcon() {
        return true;
    }

    @Override
    public CreativeType getCreativeType() {
        return CreativeType.IMAGE;
    }

    @Override
    public float getMediaContentAspectRatio() {
        return 16f / 9f;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void registerViewForInteraction(ViewGroup adView, MediaView mediaView, ImageView iconView,
                                           AdOptionsView optionsView, List<View> clickableViews) {
        if (iconView != null) iconView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        if (mediaView != null) {
            mediaView.removeAllViews();
            TextView media = new TextView(mediaView.getContext());
            media.setText(label("Bigo media"));
            media.setGravity(Gravity.CENTER);
            mediaView.addView(media);
        }
        if (optionsView != null) {
            optionsView.removeAllViews();
            TextView mark = new TextView(optionsView.getContext());
            mark.setText("i");
            optionsView.addView(mark);
        }
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(v -> {
                    if (listener != null && !isExpired()) listener.onAdClicked();
                });
            }
        }
        if (adView.isAttachedToWindow()) {
            MAIN.post(this::reportImpression);
        } else {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    reportImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void reportImpression() {
        if (impression || isExpired()) return;
        impression = true;
        if (listener != null) listener.onAdImpression();
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
    }
}
