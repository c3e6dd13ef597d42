package com.velvovik.adapters.bigo

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdBid

/**
 * An instance of an SDK interface made in the test: a getter answers from [answers] by method name
 * (else a zero value), forBannerAd/forScreenAd/forNativeAd answer the fake itself, and every call is
 * recorded with its arguments.
 */
class Fake(private val answers: Map<String, Any?>) : InvocationHandler {
    val calls = mutableListOf<Pair<String, List<Any?>>>()

    fun args(name: String): List<List<Any?>> = calls.filter { it.first == name }.map { it.second }

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val name = method.name
        if (name == "equals") return proxy === args!![0]
        if (name == "hashCode") return System.identityHashCode(proxy)
        if (name == "toString") return "Fake(${method.declaringClass.simpleName})"
        calls += name to (args?.toList() ?: emptyList())
        if (name in answers) return answers[name]
        if (name == "forBannerAd" || name == "forScreenAd" || name == "forNativeAd") return proxy
        return when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Double.TYPE -> 0.0
            java.lang.Float.TYPE -> 0f
            else -> null
        }
    }

    companion object {
        inline fun <reified T> of(vararg answers: Pair<String, Any?>, also: Array<Class<*>> = emptyArray()): Pair<T, Fake> {
            val fake = Fake(answers.toMap())
            val proxy = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java, *also), fake)
            return proxy as T to fake
        }
    }
}

/** A Bigo bid that records its notices. */
class TestBid(private val value: Double) : AdBid {
    val notices = mutableListOf<String>()

    override fun getPrice(): Double = value

    override fun notifyWin(secondPrice: Double?, secondBidder: String?) {
        notices += "win $secondPrice $secondBidder"
    }

    override fun notifyLoss(firstPrice: Double?, firstBidder: String?, lossReason: Int) {
        notices += "loss $firstPrice $firstBidder $lossReason"
    }
}

/** A loaded Bigo ad made in the test. */
open class TestAd(private val adBid: AdBid? = null, private val creative: String? = "creative-1") : Ad {
    var destroyed = false

    override fun getBid(): AdBid? = adBid

    override fun getCreativeId(): String? = creative

    override fun isExpired(): Boolean = destroyed

    override fun destroy() {
        destroyed = true
    }
}
