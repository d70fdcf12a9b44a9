/*
 * Turns each connect tap into an Event posted on a read-only LiveData, which the fragment observes
 * to navigate.
 */
package com.`is`.android.views.passwordreset.passwordchanged

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.sdk.result.Event

class PasswordChangedViewModel() : ViewModel() {

    private val _connectAction = MutableLiveData<Event<Unit>>()
    val connectAction: LiveData<Event<Unit>>
        get() = _connectAction

    fun onConnectClicked() {
        _connectAction.value = Event(Unit)
    }
}
