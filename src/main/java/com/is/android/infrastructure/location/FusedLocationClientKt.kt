@file:JvmName("FusedLocationClientKt")

package com.`is`.android.infrastructure.location

import android.location.Location

import com.google.android.gms.maps.model.LatLng

fun LatLng.toLocation(): Location {
    // The provider name is only a label; the result carries latitude and longitude only, with no
    // time, accuracy or altitude.
    val location = Location("DEFAULT")
    location.latitude = latitude
    location.longitude = longitude
    return location
}

fun Location.toLatLng(): LatLng =
    LatLng(latitude, longitude)
