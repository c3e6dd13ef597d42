// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.out), an ad service not served here: a
// bid's price and token, and its win and loss notices (nothing is sent; each is counted per unit,
// for noticeCount).
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BidResponsed {
    private static final Map<String, AtomicInteger> NOTICES = new ConcurrentHashMap<>();

    /** The unit that BidManager bid for. */
    String unitId;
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
        count("win");
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        lossCode = code;
        count("loss");
    }

    private void count(String type) {
        NOTICES.computeIfAbsent(type + "/" + unitId, k -> new AtomicInteger()).incrementAndGet();
    }

    /** The notices of a unit sent so far; type is "win" or "loss". */
    public static int noticeCount(String type, String unitId) {
        AtomicInteger count = NOTICES.get(type + "/" + unitId);
        return count == null ? 0 : count.get();
    }
}
