package com.`is`.android.views.user

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * Lifecycle that always reports STARTED, used only to migrate the user's local data to the server.
 */
class UserConnectedLifecycle : Lifecycle() {
    /**
     * Observers are ignored and never notified;
     */
    override fun addObserver(observer: LifecycleObserver) {}
    override fun removeObserver(observer: LifecycleObserver) {}
    /**
     * state stays STARTED, so it always counts as active.
     */
    override fun getCurrentState(): State = State.STARTED
}
