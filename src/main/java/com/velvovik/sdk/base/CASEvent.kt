/*
 * Keeps a singly linked chain of listeners, each value once. Add and remove are synchronized,
 * while readers walk the volatile links without taking the lock.
 */
package com.velvovik.sdk.base

/** A list of listeners; callers walk it from [root] through [Node.next]. */
class CASEvent<T> {

    class Node<T>(val value: T) {
        @Volatile
        var next: Node<T>? = null
    }

    @Volatile
    var root: Node<T>? = null

    @Synchronized
    fun add(value: T) {
        val node = Node(value)
        var last = root
        if (last == null) {
            root = node
            return
        }
        while (true) {
            // A value already in the chain, compared with equals, is not added again.
            if (last!!.value == value) return
            last = last.next ?: break
        }
        last!!.next = node
    }

    @Synchronized
    fun remove(value: T) {
        var prev: Node<T>? = null
        var node = root
        while (node != null) {
            if (node.value == value) {
                // Unlinking the root moves root to the next node.
                if (prev == null) root = node.next else prev.next = node.next
                return
            }
            prev = node
            node = node.next
        }
    }
}
