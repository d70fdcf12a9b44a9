package com.`is`.android.sharedextensions

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Suspends until the LiveData holds a value accepted by predicate (the current one included) and
 * returns it. Must be called on the main thread, as LiveData observers are.
 */
suspend fun <T> LiveData<T>.getNextValue(predicate: (T?) -> Boolean): T? =
    suspendCancellableCoroutine { continuation ->
        val observer = object : Observer<T> {
            override fun onChanged(value: T?) {
                // A value arriving after cancellation or after the resume is ignored, since
                // resuming a continuation twice throws.
                if (predicate(value) && continuation.isActive) {
                    // Removed before resuming, so no later value reaches this observer.
                    removeObserver(this)
                    continuation.resume(value)
                }
            }
        }
        // observeForever hands over the current value at once when there is one, so a value
        // already held resumes without waiting.
        observeForever(observer)
        // Cancellation may come from another thread; observers are removed on the main one
        continuation.invokeOnCancellation { Handler(Looper.getMainLooper()).post { removeObserver(observer) } }
    }
