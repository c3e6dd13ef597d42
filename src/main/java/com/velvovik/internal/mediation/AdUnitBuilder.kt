/*
 * Turns one format's remote config and per-provider score array into a MediationLoadController.
 * Providers with a positive score become requests sorted by floor. Each request is then handed off
 * to another mediation, turned into a bidder, or kept for the waterfall, and handled entries are
 * nulled in the shared adapterSet so later passes skip them. The remaining active requests, plus
 * optional Endless and LastPage units, form a WaterfallRequest, and any bidders form a
 * BiddingGroup ahead of it, each linked to the controller before return.
 */
package com.velvovik.internal.mediation

import android.util.Log

import com.velvovik.internal.bidding.BidAdCore
import com.velvovik.internal.bidding.BidMediationAd
import com.velvovik.internal.bidding.BiddingGroup
import com.velvovik.internal.bidding.BiddingUnitRequest
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat

import ads.AdSize
import sdk.CAS

import java.util.ArrayList

import java.util.Locale

internal object AdUnitBuilder {

    /**
     * Score array index i scores providers[i], and a null array creates no provider requests.
     * Returns null only when no request was created and debug mode is off.
     */
    fun buildAdSet(format: AdFormat, casId: String, remoteData: RemoteConfig, array: FloatArray?): MediationLoadController? {
        val adapters = remoteData.providers

        // Create all available ads
        val adapterSet = ArrayList<AbstractAdRequest?>(adapters.size / 2)
        // Example: scores [0, 1.5, 2.0] with three providers, none labelled "Core", create
        // requests for providers 1 and 2 with floors 1.5 and 2.0; indices past providers.size are
        // ignored.
        array?.forEachIndexed { i, score ->
            if (score > 0f && i < adapters.size && !adapters[i].label.contains("Core"))
                adapterSet.add(createAdContent(format, adapters[i], score.toDouble(), casId))
        }
        if (adapterSet.size > 1) {
            // Sorts by floor descending, so the 2.0 request comes before 1.5; nulls compare as
            // equal because the list type allows them.
            adapterSet.sortWith { o1, o2 -> if (o1 != null && o2 != null) o2.floor.compareTo(o1.floor) else 0 }
        } else if (adapterSet.isEmpty() && !ServiceLocator.debugMode) {
            return null
        }

        // Init Bidding
        val bidders = mutableListOf<BidAdCore>()
        val adType = format.bit
        // The native bit is added to the format bit and used only for native bidding on banners.
        val advAdType = AdFormat.NATIVE.bit or adType
        val adSize = when (format.value) {
            0 -> AdSize.BANNER
            5 -> AdSize.MEDIUM_RECTANGLE
            else -> null
        }
        adapterSet.forEachIndexed { i, contentData ->
            val info = contentData?.unit ?: return@forEachIndexed
            val adapter = contentData.adapter ?: return@forEachIndexed
            val available = adapter.supportBidding()
            // Kotlin's infix and binds tighter than !=, so this skips adapters whose
            // supportBidding flags lack this format's bit.
            if (available and adType != adType) return@forEachIndexed

            var migrateTo = info.network
            val mediation = info.getStrParameter("mediation")
            mediation?.let {
                // Lowercasing with Locale.ROOT keeps the match independent of the device language;
                // an unknown value leaves migrateTo at the unit's own network.
                when (it.lowercase(Locale.ROOT)) {
                    "max" -> migrateTo = AdapterInfo.MAX
                    "admob" -> migrateTo = AdapterInfo.ADMOB
                    "is" -> migrateTo = AdapterInfo.IRONSOURCE
                }
            }
            if (migrateTo != info.network) {
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        "${adapter.logTag}: Migrate to '${mediation?.uppercase(Locale.ROOT)}' mediation"
                    )
                }

                // Each step has its own try, so a failed migration is logged and the connect step
                // still runs.
                try {
                    adapter.migrateToMediation(migrateTo.id)
                } catch (e: Throwable) {
                    Log.println(Log.WARN, "CAS.AI", "${adapter.logTag}: Migrate to mediation failed: $e")
                }

                try {
                    migrateTo.getAdapter(true).connectToOwnMediation(info)
                } catch (e: Throwable) {
                    Log.println(Log.WARN, "CAS.AI", "${adapter.logTag}: Connect to mediation failed: $e")
                }

                // The unit is marked used and removed from adapterSet whether or not the two calls
                // above succeeded, so it never reaches bidding or the waterfall.
                adapter.config.markUsed()
                adapterSet[i] = null
                return@forEachIndexed
            }

            // Bidding is attempted only when the supportBidding flags also include 0x400;
            // otherwise the request stays for the waterfall.
            if (available and 0x400 == 0x400) {
                initBidder(
                    advAdType, adType, available, info, contentData,
                    adapter, remoteData, adSize, adapterSet, i, bidders
                )?.let { error ->
                    Log.println(Log.ERROR, "CAS.AI", "${adapter.logTag}: ${format.label}: $error")
                }
            }
        }

        // Create endless ad request
        val allowEndless = remoteData.allowEndless != 0
        val mediationPriority = ArrayList<MediationLoadUnit>()
        // Starts true only when endless is allowed, and is cleared by any active unit of network
        // id 13, which suppresses the Endless unit below.
        var noAdmobUnits = allowEndless
        adapterSet.forEachIndexed { _, request ->
            val info = request?.unit ?: return@forEachIndexed
            if (request.adapter?.config?.isActive != true) return@forEachIndexed
            if (noAdmobUnits && info.network.id == 13)
                noAdmobUnits = false

            mediationPriority.add(MediationLoadUnit(info, request))
        }
        if (allowEndless && noAdmobUnits && AdapterInfo.SELF.getAdapter(false) != InvalidMediationAdapter) {
            val info = MediationUnitInfo(
                AdapterInfo.ENDLESS,
                "Endless"
            )
            mediationPriority.add(
                MediationLoadUnit(
                    info, createAdContent(format, info, -1.0, casId).apply {
                        this.unitId = info.label
                    }
                )
            )
        }
        // LastPage is added after Endless, so it ends the priority list; debug mode adds it even
        // when endless is off.
        if (allowEndless || ServiceLocator.debugMode) {
            if (AdapterInfo.SELF.getAdapter(false) != InvalidMediationAdapter) {
                val info = MediationUnitInfo(AdapterInfo.SELF)
                mediationPriority.add(MediationLoadUnit(info, createAdContent(format, info, -1.0, casId).apply {
                    this.unitId = "LastPage"
                }))
            }
        }

        // Initialize AdSet
        var bidLevel = 0
        var topLevel = 0
        // Levels are computed only for non-rewarded formats with at least ten waterfall units and
        // bit 0 of the load options clear; otherwise both stay 0. Example: bidder levels 2 and 4
        // give bidLevel 4, and a unit at level 6 raises topLevel to 6.
        if (format != AdFormat.REWARDED && mediationPriority.size >= 10
            && remoteData.loadOptions[format.value] and 1 != 1
        ) {
            bidders.forEach { content ->
                val level = content.networkData.lvl
                if (level > bidLevel) bidLevel = level
            }
            topLevel = bidLevel
            mediationPriority.forEach { content ->
                val level = content.networkData.lvl
                if (level > topLevel) topLevel = level
            }
        }
        // Bit 1 of the format's load options becomes the waterfall's flag; the default load option
        // 2 sets it.
        val waterfall = WaterfallRequest(
            mediationPriority.toTypedArray(),
            remoteData.loadOptions[format.value] and 2 == 2
        )

        // Add Bidding group
        val bidUnits: Array<MediationLoadHandler> = if (bidders.isEmpty()) {
            arrayOf(waterfall)
        } else {
            arrayOf(
                BiddingGroup(bidders.toTypedArray(), bidLevel),
                waterfall
            )
        }

        val result = MediationLoadController(format, bidUnits, topLevel)

        for (unit in bidUnits) {
            unit.link(result)
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI", "${unit.logTag}: Init ${unit.unitCount} ad units"
                )
            }
        }

        return result
    }

    /**
     * Returns a thrown error instead of propagating it, so the caller logs it and moves to the
     * next adapter. A non-null bidder is added, its config marked used and its entry nulled; a
     * null bidder leaves the request for the waterfall.
     */
    private fun initBidder(
        advAdType: Int, adType: Int, available: Int, info: MediationUnitInfo,
        contentData: AbstractAdRequest, adapter: MediationAdapterBase, remoteData: RemoteConfig,
        adSize: AdSize?, adapterSet: MutableList<AbstractAdRequest?>,
        index: Int, bidders: MutableList<BidAdCore>
    ): Throwable? {
        val bidder: BidAdCore?
        try {
            bidder = when (adapter) {
                is MediationAdapter -> {
                    // With flag 0x200 on banners, a native bidder is registered first. The
                    // regular bidder for the same unit is still tried after it.
                    if (adType == AdFormat.BANNER.bit
                        && available and 0x200 == 0x200) {
                        // The native attempt uses the combined native bit and no size; if it
                        // yields a unit, the entry is already nulled even when the regular attempt
                        // below returns null.
                        adapter.initBidding(advAdType, info, null)?.let { unit ->
                            // Add native if support advanced
                            (BiddingUnitRequest(unit, contentData)).let {
                                it.request.format = AdFormat.NATIVE
                                bidders.add(it)
                                adapter.config.markUsed()
                                adapterSet[index] = null
                            }
                        }
                    }
                    adapter.initBidding(adType, info, adSize)?.let {
                        BiddingUnitRequest(it, contentData)
                    }
                }
                is MediationRtbAdapter -> {
                    if (contentData.resolveUnitId(adapter.config))
                        BidMediationAd(info, contentData)
                    else null
                }
                else -> MediationUtils.createSender(contentData, info, adapter, remoteData)
            }

            if (bidder != null) {
                bidders.add(bidder)
                adapter.config.markUsed()
                adapterSet[index] = null
            }
            return null
        } catch (e: Throwable) {
            return e
        }
    }

    private fun createAdContent(
        format: AdFormat,
        info: MediationUnitInfo,
        floor: Double,
        casId: String
    ): AbstractAdRequest {
        return MediationUtils.createRequest(format, casId).apply {
            this.floor = floor
            val adapter = info.network.getAdapter(true)
            // When the network has no valid adapter, unit and adapter are left unassigned on the
            // request.
            if (adapter !== InvalidMediationAdapter) {
                this.unit = info
                this.adapter = adapter
            }
        }
    }
}
