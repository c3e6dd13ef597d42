package com.velvovik.internal

import java.lang.ref.WeakReference

/**
 * A weakly held object (a callback, an adapter, a view) that may be replaced or cleared.
 */
class WeakHolder<T>(@JvmField @Volatile var reference: WeakReference<T>?)
