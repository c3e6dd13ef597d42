// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a loaded banner,
// a plain text naming the slot at the request's first size. Once in a window it reports an
// impression (once); a tap reports a click. A destroyed banner has no view.
package sg.bigo.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class StandInBannerAd extends StandInAd implements BannerAd {
    private final Context context;
    private final AdSize size;
    private TextView view;
    private AdInteractionListener listener;
    private boolean impression;

    StandInBannerAd(Context context, BannerAdRequest request) {
        super(request);
        this.context = context;
        size = request.adSizes[0];
    }

    @Override
    public View adView() {
        if (isExpired()) return null;
        if (view == null) {
            view = new TextView(context);
            view.setText(label("Bigo banner " + size.getWidth() + "x" + size.getHeight()));
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            view.setOnClickListener(v -> {
                if (listener != null && !isExpired()) listener.onAdClicked();
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (impression || isExpired()) return;
                    impression = true;
                    if (listener != null) listener.onAdImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
    }
}
