/*
 * LiveData that fans each new value out to one observer per lifecycle owner. Callers' observers
 * are kept in a map, and only internalObserver is registered with the parent, bound to a single
 * owner. It forwards each value to every stored observer. When that owner is destroyed, the
 * binding moves to another stored owner.
 */
package com.calberio.sdk.data.commons

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Event [MutableLiveData] dispatching each new value to every registered observer
 * Override [LiveData] methods -> [observe], [removeObservers]...
 *
 * /!\ The [call] method is not thread safe /!\
 */
class MultipleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)
    private val observers = ConcurrentHashMap<LifecycleOwner, Observer<in T>>()

    private val internalObserver: Observer<T> = Observer {
        // compareAndSet lets one setValue produce at most one fan-out. When internalObserver is
        // rebound to a new owner, LiveData redelivers the last value, but pending is already
        // false, so nothing repeats.
        if (pending.compareAndSet(true, false)) {
            observers.iterator().forEach { entry ->
                entry.value.onChanged(it)
            }
        }
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        // put replaces any earlier observer of the same owner, and the destroy listener is added
        // only for an owner seen for the first time.
        if (observers.put(owner, observer) == null) {
            owner.lifecycle.addObserver(LifecycleEventObserver { source, event ->
                if (event == Lifecycle.Event.ON_DESTROY) onOwnerDestroyed(source)
            })
        }
        // Delivery is gated only by the bound owner's lifecycle, so stored observers are called
        // even when their own owner is inactive.
        if (!hasObservers()) {
            super.observe(owner, internalObserver)
        }
    }

    @MainThread
    private fun onOwnerDestroyed(owner: LifecycleOwner) {
        observers.remove(owner)
        super.removeObservers(owner)
        // The next owner is taken from the map's iteration order. If the map is now empty, nothing
        // is bound until observe is called again.
        val next = observers.keys.firstOrNull()
        if (next != null && !hasObservers()) {
            super.observe(next, internalObserver)
        }
    }

    override fun removeObservers(owner: LifecycleOwner) {
        synchronized(observers) {observers.remove(owner) }
        if (observers.isEmpty()) {
            super.removeObservers(owner)
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        synchronized(observers) {
            val newObservers = observers.filter {
                it.value != observer
            }
            observers.clear()
            observers.putAll(newObservers)
        }
        if (observers.isEmpty()) {
            super.removeObserver(observer)
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    @MainThread
    fun call() {
        value = null
    }
}
