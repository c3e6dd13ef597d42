package com.velvovik.sdk.nativead

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** The views that show a native ad's assets; an absent asset view is null. */
interface NativeAdAssetViews {
    val headlineView: TextView?
    val bodyView: TextView?
    val callToActionView: TextView?
    val advertiserView: TextView?
    val storeView: TextView?
    val priceView: TextView?
    val adLabelView: TextView?
    val reviewCountView: TextView?
    val iconView: ImageView?
    val mediaView: CASMediaView?
    val adChoicesView: CASChoicesView?

    /** A NativeAdStarRating, a RatingBar or any view the network fills itself. */
    val starRatingView: View?

    /** The views that open the ad when tapped. */
    val clickableViews: List<View>
}
