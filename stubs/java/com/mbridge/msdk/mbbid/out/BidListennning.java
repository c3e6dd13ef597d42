// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.out), an ad service not served here: the
// end of a bid, a response or a failure message.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed response);
}
