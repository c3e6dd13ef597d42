/*
 * Wraps an InMobi banner as a mediation banner agent that either loads directly or, when built
 * with a bidding unit, preloads for a bid and loads that fetched ad later. createBanner builds the
 * InMobiBanner, puts it inside a FrameLayout and stores both, and getView hands out that frame.
 * BannerListener sends load results to the agent and fetch results to the bidding unit. A bidding
 * request calls preloadManager.load on the same banner, so it relies on preloadForBid having run
 * first.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import android.widget.FrameLayout

import com.velvovik.mediation.MediationBannerAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

class BannerAgent(
    private val placementId: Long,
    bidding: InMobiBiddingUnit?
) : MediationBannerAgent(placementId.toString()), InMobiBiddingUnit.BiddingAgent {

    /**
     * One listener serves every banner this agent creates, so the bidding unit it carries decides
     * for the agent's whole lifetime whether requests take the preload path.
     */
    private val listener = BannerListener(bidding)
    private var banner: InMobiBanner? = null
    private var container: FrameLayout? = null

    /**
     * Clears the container before destroying the banner, so getView returns null once the ad is
     * disposed.
     */
    override fun disposeAd() {
        super.disposeAd()
        setContainer(null)
        banner?.destroy()
        banner = null
    }

    override fun onRequestMainThread() {
        val banner = banner ?: createBanner(context.applicationContext)
        // Bidding requests load the ad already fetched by the preload manager
        if (listener.bidding != null) banner.preloadManager.load() else banner.load()
    }

    override fun getView() = container

    override fun requestAd() = requestMainThread()

    fun setContainer(view: FrameLayout?) {
        container = view
    }

    /**
     * Destroys any previous banner first and only logs a failure, so a new banner can still be
     * built. Auto-refresh and animation are turned off, so the banner changes only on an explicit
     * load. The banner gets just the width and height of the layout params, the frame gets the
     * params themselves, and the frame becomes the view.
     */
    fun createBanner(context: Context): InMobiBanner {
        try {
            banner?.destroy()
        } catch (e: Throwable) {
            warning("Destroy error: $e")
        }
        val banner = InMobiBanner(context, placementId)
        banner.setExtras(getPrivacySettings().toExtras())
        banner.setEnableAutoRefresh(false)
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        banner.setListener(listener)

        val params = createLayoutParams()
        banner.layoutParams = FrameLayout.LayoutParams(params.width, params.height)
        val frame = FrameLayout(context.applicationContext)
        frame.layoutParams = params
        frame.addView(banner)

        this.banner = banner
        setContainer(frame)
        return banner
    }

    /**
     * Reuses an existing banner, so the bid fetch and the later request share one InMobiBanner;
     * the results come back through onAdFetchSuccessful or onAdFetchFailed.
     */
    override fun preloadForBid(context: Context, bidding: InMobiBiddingUnit) {
        val banner = banner ?: createBanner(context.applicationContext)
        banner.preloadManager.preload()
    }

    inner class BannerListener(val bidding: InMobiBiddingUnit?) : BannerAdEventListener() {
        
        override fun onAdLoadSucceeded(banner: InMobiBanner, info: AdMetaInfo) {
            setCreativeIdentifier(info.creativeID)
            onAdLoaded()
        }

        override fun onAdLoadFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {
            val error = toLoadError(status)
            onAdFailedToLoad(error.message, error.code)
        }

        /**
         * Fetch callbacks matter only for bidding; without a bidding unit they are ignored.
         */
        override fun onAdFetchSuccessful(banner: InMobiBanner, info: AdMetaInfo) {
            bidding?.onAdInfoFetched(this@BannerAgent, info)
        }

        override fun onAdFetchFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {
            bidding?.onAdFetchFailed(this@BannerAgent, status)
        }

        override fun onAdClicked(banner: InMobiBanner, extras: MutableMap<Any, Any>) {
            this@BannerAgent.onAdClicked()
        }
    }
}
