/*
 * Builds one fake request for the Pangle adapter tests with java.lang.reflect.Proxy, implementing
 * seven request interfaces at once. Getters are answered from a map of defaults overlaid by the
 * caller's values. Parameter lookups come from a separate map. The arguments of result callbacks
 * are appended to results in call order. The banner, signal and content accessors only recast the
 * same proxy object.
 */
package com.velvovik.adapters.pangle

import android.content.Context
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat
import java.lang.reflect.Proxy

/**
 * A request for the Pangle tests, made with a dynamic proxy: it answers the getters the folder
 * reads from the given values, is its own banner, screen and native request, and records every
 * onSuccess and onFailure it gets.
 */
class PangleTestRequest(
    context: Context,
    values: Map<String, Any?> = emptyMap(),
    parameters: Map<String, Any?> = emptyMap()
) {
    /**
     * Holds the first argument of each onSuccess and onFailure call, in arrival order. Both kinds
     * share this one list, so a test tells them apart by the value's type.
     */
    val results = mutableListOf<Any?>()

    /**
     * Map.plus lets the right-hand map win, so a key in values replaces the default. A value given
     * as null falls through the elvis below to the zero or null default.
     */
    private val answers: Map<String, Any?> = mapOf(
        "getContext" to context,
        "getUnitId" to "slot",
        "getFloor" to 0.0,
        "getFormat" to AdFormat.BANNER,
        "getAdSizeId" to 0
    ) + values

    /**
     * forBannerAd, forScreenAd and forNativeAd return the proxy itself. Code that narrows the
     * request therefore keeps reaching this same handler and the same results list.
     */
    val proxy: Any = Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(
            MediationBannerAdRequest::class.java, MediationInterstitialAdRequest::class.java,
            MediationRewardedAdRequest::class.java, MediationAppOpenAdRequest::class.java,
            MediationNativeAdRequest::class.java, MediationAdSignalRequest::class.java,
            MediationAdContentRequest::class.java
        )
    ) { self, method, args ->
        when (method.name) {
            "forBannerAd", "forScreenAd", "forNativeAd" -> self
            "onSuccess", "onFailure" -> {
                results.add(args[0])
                // The callbacks return nothing, so null is the handler's answer.
                null
            }
            "getParameter", "getStrParameter" -> parameters[args[0] as String]?.let {
                // getStrParameter turns the stored value into a string, so an Int 5 comes back as
                // "5". A missing key gives null for both methods.
                if (method.name == "getStrParameter") it.toString() else it
            }
            "equals" -> self === args[0]
            "hashCode" -> System.identityHashCode(self)
            "toString" -> "PangleTestRequest"
            else -> answers[method.name] ?: when (method.returnType) {
                // A proxy that returns null for a primitive return type throws
                // NullPointerException on unboxing, so unknown primitive getters get a typed zero
                // or false.
                Boolean::class.javaPrimitiveType -> false
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                Double::class.javaPrimitiveType -> 0.0
                else -> null
            }
        }
    }

    val banner get() = proxy as MediationBannerAdRequest
    val signal get() = proxy as MediationAdSignalRequest
    val content get() = proxy as MediationAdContentRequest
}
