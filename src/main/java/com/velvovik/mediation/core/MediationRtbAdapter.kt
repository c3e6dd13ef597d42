package com.velvovik.mediation.core

/**
 * An adapter whose network bids on the client through its own SDK: a unit with a "<format>_rtb"
 * id ("<format>_unit" for Mintegral) becomes a BidMediationAd, whose bid is the adapter's loader
 * answering a MediationAdBidRequest with the network's price.
 */
interface MediationRtbAdapter
