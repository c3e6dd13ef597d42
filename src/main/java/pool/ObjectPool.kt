/*
 * Keeps a fixed-capacity stack of instances. release pushes an instance after rejecting one
 * already held by identity, acquire pops the most recently pushed one, and store pushes without
 * the duplicate check. Capacity is 256 for the no-argument constructor, otherwise maxSize. When
 * full, release returns false and store silently drops the instance.
 */
package pool

import sync.Pool

open class ObjectPool<T : Any> : Pool<T> {
    val mode: Int
    var size = 0
    val items: Array<T?>

    constructor() {
        mode = 0
        items = arrayOfNulls<Any?>(256) as Array<T?>
    }

    constructor(maxSize: Int) {
        mode = 1
        // Zero or negative sizes are rejected before the array is allocated.
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls<Any?>(maxSize) as Array<T?>
    }

    override fun release(instance: T): Boolean {
        var j = 0
        val count = this.size
        // The duplicate scan compares identity across all held slots, so its cost grows with size.
        while (j < count) {
            if (this.items[j] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
            j++
        }
        val next = this.size
        // For example, with capacity 2 and size 2, the instance is not stored and false is
        // returned.
        if (next < this.items.size) {
            this.items[next] = instance
            this.size = next + 1
            return true
        }
        return false
    }

    override fun acquire(): T? {
        return when (this.mode) {
            0 -> {
                val count = this.size
                if (count <= 0) {
                    return null
                }
                val index = count - 1
                val instance = this.items[index]
                // The popped slot is nulled so the pool holds no reference to an instance it has
                // handed out.
                this.items[index] = null
                this.size = count - 1
                instance
            }

            else -> {
                val count = this.size
                if (count <= 0) {
                    return null
                }
                val index = count - 1
                val instance = this.items[index] as T
                this.items[index] = null
                this.size = count - 1
                instance
            }
        }
    }

    fun store(instance: PooledItem?) {
        val count = this.size
        if (count < this.items.size) {
            this.items[count] = instance as T?
            this.size = count + 1
        }
    }
}
