package com.velvovik.internal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASHandler
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.lang.reflect.Method

/**
 * Helpers for views, reflection and the settings files.
 */
object AdViewUtils {

    /**
     * The file-name suffix of a CAS id, usable in a raw resource name: empty for the app's own id
     * (its package name), so res/raw/cas_settings.json serves it; else "_" and the id's lower-case
     * letters and digits, e.g. "com.other.App" gives "_comotherapp".
     */
    @JvmStatic
    fun settingsName(casId: String): String =
        if (casId == ServiceLocator.contextService.applicationOrNull?.packageName) ""
        else "_" + casId.lowercase().filter { it in 'a'..'z' || it in '0'..'9' }

    /**
     * The cached settings file of a suffix, in the app's files dir.
     */
    @JvmStatic
    fun getCacheFile(context: Context, suffix: String): File = File(context.filesDir, "cas_settings$suffix.json")

    @JvmStatic
    fun exists(file: File?): Boolean = file != null && file.exists()

    @JvmStatic
    fun readText(file: File): String = file.readText()

    /**
     * The class when the app includes it, else null.
     */
    @JvmStatic
    fun findClass(name: String): Class<*>? = try {
        Class.forName(name)
    } catch (e: Throwable) {
        null
    }

    @JvmStatic
    fun getMethod(cls: Class<*>, name: String, vararg types: Class<*>): Method? = try {
        cls.getMethod(name, *types)
    } catch (e: Throwable) {
        null
    }

    /**
     * The strings of a JSON array field, or null when the field is not an array.
     */
    @JvmStatic
    fun optStringArray(json: JSONObject, name: String): Array<String>? {
        val array = json.opt(name) as? JSONArray ?: return null
        return Array(array.length()) { array.optString(it) }
    }

    @JvmStatic
    fun removeFromParent(view: View?) {
        val parent = view?.parent as? ViewGroup ?: return
        try {
            parent.removeView(view)
        } catch (e: Throwable) {
            android.util.Log.println(android.util.Log.WARN, "CAS.AI", "Service: Remove view from parent failed: $e")
        }
    }

    /**
     * Posts every waiting task and empties the list.
     */
    @JvmStatic
    fun release(tasks: MutableList<Runnable>) {
        val copy = synchronized(tasks) {
            ArrayList(tasks).also { tasks.clear() }
        }
        for (task in copy) CASHandler.post(task)
    }
}
