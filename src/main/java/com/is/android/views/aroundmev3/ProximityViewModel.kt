/*
 * Exposes the device location to the UI through the location client. Construction triggers
 * getLastKnownLocation. getUserOrNetworkLocation falls back to the network location while
 * lastLocation is still null.
 */
package com.`is`.android.views.aroundmev3

import android.location.Location

import androidx.lifecycle.ViewModel

import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.infrastructure.location.LocationLiveData

class ProximityViewModel(private val locationClient: FusedLocationClient) : ViewModel() {

    init {
        locationClient.getLastKnownLocation()
    }

    fun getLocation(): LocationLiveData {
        return locationClient.location
    }

    fun getUserOrNetworkLocation(): Location {
        return locationClient.lastLocation ?: locationClient.getNetworkLocation()
    }
}
