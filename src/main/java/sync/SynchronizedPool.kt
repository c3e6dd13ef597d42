/*
 * Routes acquire and release of the inherited pool through one private lock, so calls from
 * different threads never interleave.
 */
package sync

import pool.ObjectPool

public class SynchronizedPool<T : Any>(maxPoolSize: Int) : ObjectPool<T>(maxPoolSize) {

    private val lock = Any()

    override fun release(instance: T): Boolean = synchronized(lock) {
        super.release(instance)
    }

    override fun acquire(): T? = synchronized(lock) {
        super.acquire()
    }
}
