package view

import com.caverock.androidsvg.c_2
import com.yandex.div.core.v_2
import handlers.TypeHandler
import registry.HandlerEntry
import java.util.Collections

/**
 * Holds a list of elements whose type depends on [kind].
 */
class ElementList(val kind: Int) {
    /**
     * Only kinds 1 to 4 start with a list, and kind 2 reserves room for two. Other kinds start
     * null until insertSorted or addAllFrom creates one.
     */
    var items: ArrayList<Any?>? =
        if (kind == 1) ArrayList() else if (kind == 2) ArrayList(2) else if (kind == 3) ArrayList() else if (kind == 4) ArrayList() else null

    /**
     * Inserts [e] before the first element with a greater `a.b`, keeping the list ordered.
     */
    fun insertSorted(e: c_2) {
        if (items == null) items = ArrayList()

        // Stops only at a strictly greater key, so an equal key goes after the existing ones. Keys
        // 1, 3, 3 plus a new 3 insert at index 3.
        var i = 0
        val key = e.a.b
        while (i < items!!.size) {
            val existing = (items!![i] as c_2).a.b
            if (existing > key) {
                break
            }
            i++
        }
        items!!.add(i, e)
    }

    /**
     * Inserts every element of [other] into this list in sorted position.
     */
    fun addAllFrom(other: ElementList) {
        if (other.items == null) return
        // Sized to the source so copying into an empty list needs no regrowth.
        if (items == null) items = ArrayList(other.items!!.size)

        val source = other.items!!
        val count = source.size
        for (i in 0 until count) {
            insertSorted(source[i] as c_2)
        }
    }

    /**
     * Adds a [v_2] to this list.
     */
    fun addReference(reference: v_2) {
        // Throws NullPointerException when the list was never created.
        items!!.add(reference)
    }

    /**
     * Adds every element of an array, collection, iterable or iterator [e].
     */
    fun addSpread(e: Any?) {
        // Null input adds nothing. Collection is tested before Iterable, so collections go through
        // one addAll.
        val list = items
        when (e) {
            null -> {}
            is Array<*> -> {
                if (e.isNotEmpty()) {
                    list!!.ensureCapacity(list.size + e.size)
                    Collections.addAll(list, *e)
                }
            }

            is Collection<*> -> list!!.addAll(e)
            is Iterable<*> -> for (item in e) {
                list!!.add(item)
            }

            is Iterator<*> -> while (e.hasNext()) {
                list!!.add(e.next())
            }

            else -> throw UnsupportedOperationException("Don't know how to spread ${e.javaClass}")
        }
    }

    /**
     * Returns the handler of the first entry whose type is assignable from [c], or null.
     */
    @Synchronized
    fun findByClass(c: Class<*>): TypeHandler? {
        // The first assignable entry wins, so entry order decides between overlapping types.
        val list = items!!
        for (i in list.indices) {
            val item = list[i] as HandlerEntry
            if (item.type.isAssignableFrom(c)) return item.handler
        }
        return null
    }

    override fun toString(): String = when (kind) {
        // Each element goes on its own line, including a trailing newline. A null list gives an
        // empty string.
        0 ->
            if (items == null) ""
            else buildString {
                for (item in items!!) {
                    val c = item as c_2
                    append(c.toString())
                    append('\n')
                }
            }

        else -> super.toString()
    }
}
