/*
 * Computes init on the first get and returns the cached value afterwards.
 */
package lazy

import provider.ValueProvider

class LazyValue(val kind: Int, init: () -> Any?) : ValueProvider {
    val lazy: Lazy<Any?>

    override fun get(): Any? = lazy.value

    init {
        lazy = kotlin.lazy(init)
    }
}
