// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.out), an ad service not served here: a
// bid's price and token, and its win and loss notices (kept on the object; nothing is sent).
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String price;
    private final String bidToken;
    private boolean won;
    private BidLossCode lossCode;

    public BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void sendWinNotice(Context context) {
        won = true;
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        lossCode = code;
    }
}
