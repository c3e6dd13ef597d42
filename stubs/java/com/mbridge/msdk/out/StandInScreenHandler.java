// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: what its
// full-screen handlers share. A load from a bid is answered on the main thread: it fills only with
// the token that BidManager issued for the handler's placement and unit, and any other token fails.
// A filled ad shows once on MBRewardVideoActivity (the shared stand-in screen), labelled with the
// unit: its start reports shown, a tap on its label a click, and closing it (button or Back) ends
// the ad, a close by its button as a complete view. A show without a filled ad fails.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvanor.stubads.StandInAdActivity;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;

abstract class StandInScreenHandler implements StandInAdActivity.ShownAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String kind;
    final String placementId;
    final String unitId;
    private boolean ready;

    StandInScreenHandler(String kind, String placementId, String unitId) {
        this.kind = kind;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    void load(String token) {
        MAIN.post(() -> {
            ready = BidManager.issued(token, placementId, unitId);
            if (ready) loaded();
            else loadFailed("Invalid bid token for unit " + unitId);
        });
    }

    void show(Context context) {
        if (!ready) {
            MAIN.post(() -> showFailed("The ad is not ready"));
            return;
        }
        ready = false;
        StandInAdActivity.show(context, MBRewardVideoActivity.class, this);
    }

    abstract void loaded();

    abstract void loadFailed(String message);

    abstract void showFailed(String message);

    @Override
    public String label() {
        return "Mintegral " + kind + ": " + unitId;
    }
}
