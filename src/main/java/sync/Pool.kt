package sync

/**
 * A pool of reusable instances.
 */
interface Pool<T> {
    /** Returns a pooled instance, or null when the pool is empty. */
    fun acquire(): T?

    /** Returns an instance to the pool; false when the pool has no room for it. */
    fun release(instance: T): Boolean
}
