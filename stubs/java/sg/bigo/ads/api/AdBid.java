// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: the bid of a
// loaded ad, its price and the win or loss notices.
package sg.bigo.ads.api;

public interface AdBid {
    double getPrice();

    void notifyWin(Double secondPrice, String secondBidder);

    void notifyLoss(Double firstPrice, String firstBidder, int lossReason);
}
