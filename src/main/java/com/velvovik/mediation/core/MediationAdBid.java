package com.velvovik.mediation.core;

/**
 * An ad that is first a bid: it holds the bid response and loads its content only once it wins.
 */
public interface MediationAdBid extends MediationAd {
    String getBidResponse();

    void loadAdContent(MediationAdContentRequest request, double price, int networkId);

    void noticeLoss(int reason, double price, int bestNetworkId);
}
