package com.velvovik.internal.threads

/**
 * The base of tasks that carry a request's arguments to work done off the main thread.
 */
abstract class BackgroundTask
