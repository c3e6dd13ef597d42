// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: the banner
// view. A load from a bid is answered on the main thread: it fills only with the token that
// BidManager issued for the view's placement and unit (any other token fails), with a plain text
// naming the unit at the view's size. Once in a window it reports an impression (once); a tap
// reports a click. Released, it drops its content.
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mbridge.msdk.mbbid.out.BidManager;

public class MBBannerView extends RelativeLayout {
    private BannerSize size;
    private String placementId;
    private String unitId;
    private BannerAdListener listener;
    private boolean impression;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!BidManager.issued(token, placementId, unitId)) {
                listener.onLoadFailed("Invalid bid token for unit " + unitId);
                return;
            }
            TextView text = new TextView(getContext());
            text.setText("Mintegral banner " + size.getWidth() + "x" + size.getHeight() + ": " + unitId);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.LTGRAY);
            text.setOnClickListener(v -> {
                if (listener != null) listener.onClick();
            });
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onLoadSuccessed();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (impression || getChildCount() == 0 || listener == null) return;
        impression = true;
        listener.onLogImpression();
    }

    public void release() {
        removeAllViews();
        listener = null;
    }
}
