// Stand-in for the InMobi SDK (com.inmobi.ads), an ad service not served here: the two steps of a
// bidding load: preload fetches the ad (and its bid), load then makes the fetched ad ready.
package com.inmobi.ads;

public interface PreloadManager {
    void preload();

    void load();
}
