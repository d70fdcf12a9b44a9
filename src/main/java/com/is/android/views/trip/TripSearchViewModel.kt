/*
 * Holds UI state for the trip search screen that survives configuration changes. A click posts
 * Unit, which reaches observers later on the main thread, to ask for the edit screen. After
 * showing it, the observer resets the value to null, so observers must ignore null. A separate
 * flag marks a pending refresh.
 */
package com.`is`.android.views.trip

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class TripSearchViewModel(application: Application) : AndroidViewModel(application) {
    private val _startEditTripSearchScreen = MutableLiveData<Unit>()
    val startEditTripSearchScreen: LiveData<Unit> = _startEditTripSearchScreen

    /**
     * Set from outside; only onTripSearchRefreshed clears it.
     */
    var mustRefreshTripSearch: Boolean = false

    fun onClickOnEditTripSearchButton() {
        _startEditTripSearchScreen.postValue(Unit)
    }

    fun onEditTripSearchDisplayed() {
        _startEditTripSearchScreen.value = null
    }

    fun onTripSearchRefreshed() {
        mustRefreshTripSearch = false
    }
}
