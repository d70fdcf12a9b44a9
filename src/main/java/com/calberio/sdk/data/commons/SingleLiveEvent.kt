package com.calberio.sdk.data.commons

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * [MutableLiveData] that delivers each new value once, to one observer: a lifecycle replay (for
 * example after a rotation) does not deliver it again. Use [MultipleLiveEvent] for several
 * observers.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Forwards a value only while pending is set, then clears it. The first wrapper to see the
        // value consumes it, and a lifecycle replay finds pending already cleared.
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // Set before super.setValue, because the dispatch to the wrapper happens synchronously
        // inside it.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Emits null as a bare signal, for events without data.
     */
    @MainThread
    fun call() {
        value = null
    }
}
