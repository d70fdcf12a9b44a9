/*
 * Returns a ProximityViewModel built around the given location client for whatever class is
 * requested, cast unchecked to T.
 */
package com.`is`.android.views.aroundmev3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.`is`.android.infrastructure.location.FusedLocationClient

class AroundMeViewModelFactory(private val locationClient: FusedLocationClient) : ViewModelProvider.Factory {

    /**
     * Creates ViewModels
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ProximityViewModel(locationClient) as T
    }
}
