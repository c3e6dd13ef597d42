package com.velvovik.internal.lastpagead

/**
 * The ad shown on the last page of a content flow.
 */
interface LastPageAd
