/*
 * Unit tests that check ObjectPool, SynchronizedPool and LazyValue only through their public
 * calls. Each test builds its own instance, so no state carries over from one test to the next.
 * The pool tests cover capacity, order, duplicate releases and concurrent use, and the last test
 * covers when LazyValue computes its value.
 */
package islands

import lazy.LazyValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import pool.ObjectPool
import pool.PooledItem
import sync.SynchronizedPool
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread

/** pool, sync and lazy. */
class PoolsTest {
    @Test
    fun acquireGivesTheLastReleasedFirst() {
        val pool = ObjectPool<String>(2)
        assertNull(pool.acquire())
        assertTrue(pool.release("a"))
        assertTrue(pool.release("b"))
        // With capacity 2 the pool is full after a and b, so c is refused with false rather than
        // with an exception.
        assertFalse(pool.release("c"))
        // Acquire returns items newest first: b, which was released last, comes out before a.
        assertEquals("b", pool.acquire())
        assertEquals("a", pool.acquire())
        assertNull(pool.acquire())
    }

    @Test
    fun defaultPoolHolds256AndRejectsDuplicates() {
        val pool = ObjectPool<Int>()
        repeat(256) { assertTrue(pool.release(it)) }
        // The no-argument pool takes the 256 values 0..255, so the 257th release is refused.
        assertFalse(pool.release(256))
        assertEquals(255, pool.acquire())
        // Acquiring 255 frees a slot, yet releasing 0 still throws, because 0 is already in the
        // pool; a duplicate fails differently from a full pool.
        assertThrows(IllegalStateException::class.java) { pool.release(0) }
    }

    @Test
    fun storeSkipsTheDuplicateCheckAndDropsWhenFull() {
        val pool = ObjectPool<PooledItem>(1)
        val item = object : PooledItem {}
        pool.store(item)
        // With capacity 1 the second store is dropped without an error, so only the first item can
        // be acquired.
        pool.store(object : PooledItem {})
        assertSame(item, pool.acquire())
        assertNull(pool.acquire())
    }

    @Test
    fun synchronizedPoolGivesEachInstanceToOneThreadAtATime() {
        val pool = SynchronizedPool<Any>(4)
        val items = List(4) { Any() }
        items.forEach { pool.release(it) }
        val errors = ConcurrentLinkedQueue<Throwable>()
        List(4) {
            thread {
                try {
                    // Acquire gives null while all four items are out, and the let skips that
                    // round. A release of an item already in the pool would throw, as the previous
                    // test shows, and would be collected in errors.
                    repeat(20_000) { pool.acquire()?.let { pool.release(it) } }
                } catch (e: Throwable) {
                    errors += e
                }
            }
        }.forEach { it.join() }
        assertEquals(emptyList<Throwable>(), errors.toList())
        // After the threads finish, the four original instances are all back in the pool, none
        // lost and none doubled.
        assertEquals(items.toSet(), List(4) { pool.acquire() }.toSet())
    }

    @Test
    fun lazyValueIsComputedOnceOnFirstGet() {
        var calls = 0
        val value = LazyValue(0) { ++calls }
        // The counter is still 0, so constructing the LazyValue does not run the block.
        assertEquals(0, calls)
        assertEquals(1, value.get())
        assertEquals(1, value.get())
    }
}
