/*
 * Runs a Mintegral header bid for one ad unit and reports the result to the mediation bid request.
 * loadAd stores the request and context, builds a BidManager for the format, and starts the bid
 * with this object as listener. onSuccessed or onFailed then answers the stored request once.
 * Later the mediation layer calls either loadAdContent or noticeLoss, and both use the context and
 * bid response saved during loading, so loadAd must run first.
 */
package com.velvovik.adapters.mintegral

import ads.AdError
import android.content.Context
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.mbridge.msdk.mbbid.common.BidResponsedEx
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal class MintegralBidAd(
    private val format: AdFormat,
    unitId: String,
    private val placementId: String
) : MediationAdBase(23, unitId), MediationAdBid,
    MediationAdLoaderWork, BidListennning {

    private var bidRequest: MediationAdBidRequest? = null
    private var bidResponse: BidResponsed? = null
    private var context: Context? = null

    override fun getBidResponse(): String? {
        return bidResponse?.bidToken
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        // The cast throws for any request that is not a bid request, so this loader serves bidding
        // only.
        bidRequest = request as MediationAdBidRequest
        context = request.getContext()

        // The floor gets at most two decimals and an English dot separator whatever the device
        // locale: 1.236 becomes "1.24", 2.0 becomes "2", and a zero or negative floor becomes "0".
        val bidFloor = if (request.floor > 0)
            DecimalFormat(
                "#.##",
                DecimalFormatSymbols.getInstance(Locale.ENGLISH)
            ).format(request.floor)
        else "0"

        // Ad view formats also send the banner width and height, app open uses splash parameters,
        // and every other format uses the plain constructor.
        val client: BidManager = when {
            format.isAdView -> {
                request.forBannerAd().adSize.let {
                    BidManager(
                        BannerBidRequestParams(placementId, getUnitId(), bidFloor, it.width, it.height)
                    )
                }
            }
            format == AdFormat.APP_OPEN -> BidManager(
                SplashBidRequestParams(placementId, getUnitId(), bidFloor)
            )
            else -> BidManager(placementId, getUnitId(), bidFloor)
        }
        client.setBidListener(this)
        client.bid()
    }

    override fun loadAdContent(request: MediationAdContentRequest, price: Double, networkId: Int) {
        bidResponse?.sendWinNotice(context)
        request.setParameter(format.field + "_placement", placementId)
        request.loadAdContent()
    }

    override fun noticeLoss(reason: Int, price: Double, bestNetworkId: Int) {
        // Reason 2 is reported as a won bid that was not shown, and every other reason as a price
        // that was not the highest.
        val lossCode = when (reason) {
            2 -> BidLossCode.bidWinButNotShow()
            else -> BidLossCode.bidPriceNotHighest()
        }
        bidResponse?.sendLossNotice(context, lossCode)
        // Cleared so getBidResponse returns null after a loss.
        bidResponse = null
    }

    override fun onFailed(msg: String?) {
        bidRequest?.onFailure(msg.toError())
        bidRequest = null
    }

    override fun onSuccessed(response: BidResponsed?) {
        // The request is cleared before any check, so a repeated callback returns here and cannot
        // answer it twice.
        val request = bidRequest ?: return
        bidRequest = null
        if (response == null) {
            request.onFailure(AdError(0, "Loaded null bid response"))
            return
        }
        bidResponse = response
        // A price that cannot be parsed gives a CPM of 0.0 instead of failing the bid.
        val price = try {
            response.price.toDouble()
        } catch (e: Throwable) {
            0.0
        }
        setCostPerMille(price)
        (response as? BidResponsedEx)?.let {
            setCreativeId(it.cid)
        }
        setRevenuePrecision(1)
        request.onSuccess(this)
    }

}
