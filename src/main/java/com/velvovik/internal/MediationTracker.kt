package com.velvovik.internal

import java.lang.ref.WeakReference

/**
 * A weakly held object (a callback, an adapter, a view) that may be replaced or cleared.
 */
class MediationTracker<T>(@JvmField @Volatile var reference: WeakReference<T>?) {

    var ref: WeakReference<T>?
        get() = reference
        set(value) {
            reference = value
        }

    var viewReference: WeakReference<T>?
        get() = reference
        set(value) {
            reference = value
        }

    var viewRef: WeakReference<T>?
        get() = reference
        set(value) {
            reference = value
        }

    var responseHandler: WeakReference<T>?
        get() = reference
        set(value) {
            reference = value
        }
}
