package com.velvovik.internal

typealias ReferenceHolder<T> = WeakHolder<T>
