package com.velvovik.internal.services

import android.content.Context
import android.util.Log
import com.velvovik.internal.mediation.ConfigListener
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.sdk.base.CASHandler
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * Collects ad events (0 request, 1 load failure, 2 loaded, 3 impression, 4 click, 5 reward,
 * 7 show, 8 show failure, 9 shown) as JSON lines in a queue file and sends them to the tracking
 * endpoint of the remote config. Job 6 sends the queue.
 */
class EventTracker : ConfigListener {

    /**
     * The fields every event carries, a JSON object body without its braces. Empty while
     * tracking is off.
     */
    @Volatile
    var buffer = ""

    /**
     * Bit n enables event type n; 0 turns tracking off.
     */
    @Volatile
    var mode = 0

    @Volatile
    var endpoint = ""

    var fileSuffix = ""
    var queueFile: File? = null
    var tempFile: File? = null
    var trackNumber = 0

    @JvmField
    val events = ArrayList<String>()

    override fun onConfigApplied(adapter: MainAdAdapter) {
        val conf = adapter.remoteConfig
        mode = conf.collectEvents
        conf.rawJson?.optString("trackingUrl")?.takeIf { it.isNotEmpty() }?.let { endpoint = it }
    }

    /**
     * A new event of this type, or null when the type is not tracked.
     */
    fun getJob(type: Int): EventJob? {
        if (buffer.isEmpty() || endpoint.isEmpty()) return null
        if (type != 6 && mode and (1 shl type) == 0) return null
        return EventJob(this, type)
    }

    fun addEvent(event: String) {
        synchronized(events) {
            events.add(event)
            trackNumber++
            writeEvents(queueFile, events)
        }
        ServiceLocator.contextService.appContext?.let { app ->
            app.getSharedPreferences(ServiceLocator.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("cas_track_number$fileSuffix", trackNumber).apply()
        }
        if (events.size >= BATCH_SIZE) CASHandler.postIO { sendEvents() }
    }

    /**
     * Sends the queued events. They wait in the temp file while the request runs, so a crash
     * loses none, and go back to the queue when sending fails.
     */
    fun sendEvents() {
        val batch = synchronized(events) {
            if (events.isEmpty()) return
            ArrayList(events).also {
                events.clear()
                writeEvents(tempFile, it)
                writeEvents(queueFile, events)
            }
        }
        val body = batch.joinToString(",", "[", "]")
        val request = Request.Builder().url(endpoint)
            .post(body.toRequestBody("application/json".toMediaTypeOrNull()))
        HttpTask(request, object : BidResponseCallback {
            override fun onReceiveHttpResponse(response: HttpResponse) {
                synchronized(events) {
                    if (response.error != null || response.code !in 200..299) {
                        Log.println(Log.WARN, "CAS.AI", "Tracking Service: Send events failed: ${response.error ?: response.code}")
                        events.addAll(0, batch)
                        writeEvents(queueFile, events)
                    }
                    tempFile?.delete()
                }
            }
        }, null, true).run()
    }

    companion object {
        const val BATCH_SIZE = 20

        /**
         * Adds the event lines of the file, if it exists, to the list.
         */
        @JvmStatic
        fun readEvents(file: File?, events: MutableList<String>) {
            if (file == null || !file.exists()) return
            file.forEachLine { line ->
                if (line.isNotBlank()) events.add(line)
            }
        }

        @JvmStatic
        fun writeEvents(file: File?, events: List<String>) {
            if (file == null) return
            try {
                if (events.isEmpty()) file.delete()
                else file.writeText(events.joinToString("\n"))
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "Tracking Service: Write events failed: $e")
            }
        }
    }
}
