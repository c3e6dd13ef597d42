package com.velvovik.internal.mediation

import android.util.Log

import com.velvovik.mediation.core.MediationAdapterBase

/**
 * One ad source: its id (also the source id of its ads), its name, and its adapter. Built-in
 * sources sit in builtInAdapters at their id; registeredAdapters holds them at the same indexes
 * plus the sources that remote configs add (see MediationAdapters.parseAdapter).
 *
 * The adapter is created on first use from the class named for the source; a source whose
 * adapter class is not in the app gets InvalidMediationAdapter.
 */
class AdapterInfo internal constructor(
    val id: Int,
    /** Index in registeredAdapters. */
    val index: Int,
    val name: String,
    private val className: String? = null
) {

    @Volatile
    var adapter: MediationAdapterBase? = null

    /** The source id and name that ads and impressions report. */
    val sourceId: Int
        get() = id

    val sourceName: String
        get() = name

    /** The adapter version an integration needs: the SDK's own, which its adapters are released with. */
    val version: String
        get() = "4.1.0"

    fun getAdapter(silent: Boolean): MediationAdapterBase {
        adapter?.let { return it }
        synchronized(lock) {
            adapter?.let { return it }
            val created = createAdapter(silent)
            adapter = created
            return created
        }
    }

    /** The adapter exists, serves units of the remote config and is usable. */
    fun isActive(): Boolean {
        val adapter = adapter ?: return false
        return adapter !== InvalidMediationAdapter && adapter.config.isUsed && adapter.config.isActive
    }

    /** The adapter's settings, read from its config. */
    internal fun getSettings() = getAdapter(true).config

    private fun createAdapter(silent: Boolean): MediationAdapterBase {
        if (className != null) {
            try {
                val instance = Class.forName(className).getDeclaredConstructor()
                    .newInstance() as MediationAdapterBase
                instance.config.setAdapter(id, instance)
                return instance
            } catch (e: ClassNotFoundException) {
                // Not integrated in this app
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "Service: Create $name adapter failed: $e")
                return InvalidMediationAdapter
            }
        }
        if (!silent)
            Log.println(Log.WARN, "CAS.AI", "Service: $name adapter is not integrated")
        return InvalidMediationAdapter
    }

    override fun toString(): String = name

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        val ADMOB = AdapterInfo(0, 0, "AdMob", "com.velvovik.adapters.google.GoogleAdapter")

        @JvmField
        val MAX = AdapterInfo(5, 5, "AppLovin", "com.velvovik.adapters.AppLovinAdapter")

        @JvmField
        val ENDLESS = AdapterInfo(13, 13, "Endless")

        @JvmField
        val IRONSOURCE = AdapterInfo(14, 14, "IronSource", "com.velvovik.adapters.ironsource.IronSourceAdapter")

        @JvmField
        val SELF = AdapterInfo(31, 31, "LastPage")

        /** The main (CAS) source, id 33; the fallback for unknown ids. */
        @JvmField
        val defaultAdapter = AdapterInfo(33, 33, "CAS")

        /** Indexed by id; ids that name no source are null. */
        @JvmField
        val builtInAdapters: Array<AdapterInfo?> = arrayOfNulls<AdapterInfo>(34).also {
            for (info in arrayOf(
                ADMOB,
                AdapterInfo(1, 1, "Vungle"),
                AdapterInfo(3, 3, "Chartboost", "com.velvovik.adapters.chartboost.ChartboostAdapter"),
                AdapterInfo(4, 4, "UnityAds", "com.velvovik.adapters.unity.UnityAdapter"),
                MAX,
                AdapterInfo(7, 7, "StartApp"),
                AdapterInfo(8, 8, "Exchange", "com.velvovik.adapters.exchange.ExchangeAdapter"),
                AdapterInfo(9, 9, "Facebook"),
                AdapterInfo(10, 10, "InMobi", "com.velvovik.adapters.inmobi.InMobiAdapter"),
                AdapterInfo(11, 11, "DTExchange", "com.velvovik.adapters.dtexchange.DTExchangeAdapter"),
                AdapterInfo(12, 12, "MyTarget"),
                ENDLESS,
                IRONSOURCE,
                AdapterInfo(15, 15, "Yandex", "com.velvovik.adapters.yandex.YandexAdapter"),
                AdapterInfo(16, 16, "HyprMX"),
                AdapterInfo(18, 18, "Smaato"),
                AdapterInfo(19, 19, "Bigo", "com.velvovik.adapters.bigo.BigoAdapter"),
                AdapterInfo(20, 20, "Ogury"),
                AdapterInfo(21, 21, "Madex"),
                AdapterInfo(23, 23, "Mintegral", "com.velvovik.adapters.mintegral.MintegralAdapter"),
                AdapterInfo(24, 24, "Pangle", "com.velvovik.adapters.pangle.PangleAdapter"),
                AdapterInfo(25, 25, "YsoNetwork", "com.velvovik.adapters.exchange.ExchangeAdapter"),
                AdapterInfo(30, 30, "DSPExchange"),
                SELF,
                AdapterInfo(32, 32, "Custom"),
                defaultAdapter
            )) it[info.id] = info
        }

        /** Built-in sources at their ids, then the sources added by remote configs. */
        @JvmField
        val registeredAdapters = ArrayList<AdapterInfo?>(builtInAdapters.asList())
    }
}
