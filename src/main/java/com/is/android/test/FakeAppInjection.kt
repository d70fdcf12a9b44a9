/*
 * Builds a CoroutinesDispatcherProvider whose three dispatchers are all Dispatchers.Unconfined, so
 * coroutines start on the calling thread.
 */
package com.`is`.android.test

import com.calberio.sdk.result.CoroutinesDispatcherProvider
import kotlinx.coroutines.Dispatchers

fun provideFakeCoroutinesDispatcherProvider() = CoroutinesDispatcherProvider(
        Dispatchers.Unconfined,
        Dispatchers.Unconfined,
        Dispatchers.Unconfined
)
