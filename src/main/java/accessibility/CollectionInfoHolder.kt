/*
 * Wraps either a platform accessibility collection info or a Map, and get answers named lookups
 * from the Map form only; the companion builds the platform form.
 */
package accessibility

import android.view.accessibility.AccessibilityNodeInfo

import com.yandex.div.evaluable.x_2

import contract.Provider

internal class CollectionInfoHolder internal constructor(
    private var collectionInfo: Any?,
) : x_2, Provider {

    constructor() : this(null)

    /**
     * Only a Map holds named values; a platform collection info or null gives null.
     */
    override fun get(name: String): Any? = (collectionInfo as? Map<*, *>)?.get(name)

    companion object {
        // Builds a non-hierarchical platform collection info (the false argument) from the given
        // counts and selection mode; get on the result returns null because it is not a Map.
        @Suppress("DEPRECATION")
        fun obtainCollectionInfo(
            rowCount: Int,
            columnCount: Int,
            selectionMode: Int
        ) = CollectionInfoHolder(
            AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode)
        )
    }
}
