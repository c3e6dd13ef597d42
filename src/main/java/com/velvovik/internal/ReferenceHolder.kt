package com.velvovik.internal

typealias ReferenceHolder<T> = MediationTracker<T>
