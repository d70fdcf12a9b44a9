package com.`is`.android.views.user

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Owner whose lifecycle stays STARTED and never notifies observers.
 */
internal class UserConnectedOwner(private val l: UserConnectedLifecycle) : LifecycleOwner {
    override fun getLifecycle(): Lifecycle = l
}
