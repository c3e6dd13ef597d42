// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: what every loaded
// ad has. getBid is null unless the load carried a bid with a price.
package sg.bigo.ads.api;

public interface Ad {
    AdBid getBid();

    String getCreativeId();

    boolean isExpired();

    void destroy();
}
