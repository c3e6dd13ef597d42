// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.common), an ad service not served here: a
// bid response that also names its creative.
package com.mbridge.msdk.mbbid.common;

import com.mbridge.msdk.mbbid.out.BidResponsed;

public class BidResponsedEx extends BidResponsed {
    private final String cid;

    public BidResponsedEx(String price, String bidToken, String cid) {
        super(price, bidToken);
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }
}
