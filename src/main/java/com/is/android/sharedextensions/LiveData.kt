/*
 * Two LiveData helpers. One suspends a coroutine until an observer sees a value that the predicate
 * accepts. The other wraps a LiveData in a MediatorLiveData that passes on only the first value it
 * emits and then drops its source.
 */
package com.`is`.android.sharedextensions

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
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
                // isActive stops a value from resuming a continuation that was cancelled or
                // already resumed. The observer removes itself before resuming, so it gets no
                // later values.
                if (predicate(value) && continuation.isActive) {
                    removeObserver(this)
                    continuation.resume(value)
                }
            }
        }
        // observeForever is not bound to a lifecycle, so the observer only leaves through the
        // removal in onChanged or the one posted on cancellation.
        observeForever(observer)
        // Cancellation may come from another thread; observers are removed on the main one
        continuation.invokeOnCancellation { Handler(Looper.getMainLooper()).post { removeObserver(observer) } }
    }

/**
 * Holds only the first value this LiveData emits, so work started from it (a switchMap) does not
 * run again when this LiveData changes.
 */
fun <T> LiveData<T>.firstValue(): LiveData<T> = MediatorLiveData<T>().also { first ->
    first.addSource(this) { first.removeSource(this); first.value = it }
}
