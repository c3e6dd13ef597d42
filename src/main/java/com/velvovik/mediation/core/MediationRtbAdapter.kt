package com.velvovik.mediation.core

/**
 * An adapter whose network bids through the SDK's own OpenRTB auction, not through its SDK.
 */
interface MediationRtbAdapter
