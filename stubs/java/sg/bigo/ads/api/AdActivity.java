// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: the one screen
// that shows interstitial, rewarded video and splash ads (StandInFullScreenAd): a label naming the
// ad and its slot, and a close button. Back closes it too.
package sg.bigo.ads.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdActivity extends Activity {
    private StandInFullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = StandInFullScreenAd.showing(getIntent().getStringExtra(StandInFullScreenAd.EXTRA_AD));
        if (ad == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout screen = new FrameLayout(this);
        screen.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText(ad.label());
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> ad.onClicked());
        screen.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> close(true));
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(screen);
        ad.onOpened();
    }

    private void close(boolean closeButton) {
        if (ad != null) ad.onClosed(closeButton);
        finish();
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) ad.onClosed(false);
    }
}
