package com.calberio.sdk.result

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The coroutine dispatchers, injected so that tests can run everything on one dispatcher.
 */
data class CoroutinesDispatcherProvider(
    val main: CoroutineDispatcher,
    val default: CoroutineDispatcher,
    val io: CoroutineDispatcher
) {
    /** Dispatcher for CPU-bound work: the default one. */
    val computation: CoroutineDispatcher get() = default
}
