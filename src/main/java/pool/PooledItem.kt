package pool

/**
 * An item that can be stored in an [ObjectPool].
 */
interface PooledItem
