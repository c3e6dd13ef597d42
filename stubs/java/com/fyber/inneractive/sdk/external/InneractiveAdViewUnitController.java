// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served here:
// renders a spot's banner: bindView fills the view with a label naming the network and the spot
// (tapping it is a click) and reports the impression.
package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListenerWithImpressionData eventsListener;

    public InneractiveAdViewEventsListenerWithImpressionData getEventsListener() {
        return eventsListener;
    }

    public void setEventsListener(InneractiveAdViewEventsListenerWithImpressionData listener) {
        eventsListener = listener;
    }

    public void bindView(ViewGroup view) {
        InneractiveAdSpot spot = this.spot;
        if (spot == null || !spot.isReady()) return;
        view.removeAllViews();
        TextView label = new TextView(view.getContext());
        label.setText("DT Exchange banner " + spot.getSpotId());
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        label.setOnClickListener(v -> {
            if (eventsListener != null) eventsListener.onAdClicked(spot);
        });
        view.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        InneractiveAdManager.MAIN.post(() -> {
            InneractiveAdViewEventsListenerWithImpressionData listener = eventsListener;
            if (listener == null || !spot.isReady()) return;
            listener.onAdImpression(spot);
            listener.onAdImpression(spot, spot.impressionData());
        });
    }
}
