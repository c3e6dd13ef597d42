package com.velvovik.adapters.applovin

import com.applovin.impl.sdk.k_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.core.MediationAdUnitRequest

// The helpers of this package in the form their callers use: extension functions called as plain
// functions, and property getters called as functions. Each forwards to the one definition.

internal fun disableInternalFlag(sdk: AppLovinSdk) = sdk.disableInternalFlag()

internal fun disableMediationDebuggerAutoInit(sdk: AppLovinSdk) = sdk.disableMediationDebuggerAutoInit()

internal fun getExtraKeysTrue(request: MediationAdUnitRequest): List<String>? = request.extraKeysTrue

internal fun getExtraKeysFalse(request: MediationAdUnitRequest): List<String>? = request.extraKeysFalse

internal fun AppLovinSdk.getSdkSettings(): k_2 = sdkSettings

internal fun getNetworkId(ad: MaxAd): Int = ad.getNetworkId()

internal fun checkWaterfallRequest(info: MaxAdWaterfallInfo, request: MediationAdUnitRequest) =
    info.checkWaterfallRequest(request)
