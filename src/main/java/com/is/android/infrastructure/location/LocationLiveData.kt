/*
 * Emits device locations as LiveData while it has active observers. On activation it checks
 * permissions, can emit the provider's last fix, then subscribes to updates every minute with a
 * ten-second fastest interval. On deactivation it unsubscribes. Both the last fix and each update
 * are dropped when they fall outside the network bounds.
 */
package com.`is`.android.infrastructure.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.`is`.android.koin.AppNetworkManager

class LocationLiveData(
    private val context: Context,
    private val appNetworkManager: AppNetworkManager? = null,
    private val withLastLocation: Boolean = true
) : LiveData<Location>() {

    /**
     * This is a separate provider client from the one FusedLocationClient holds, so the two
     * subscribe independently.
     */
    private val mFusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * One callback instance is kept so that onInactive removes exactly this registration.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            val location = locationResult?.lastLocation
            if (location != null) {
                // As in onActive, updates are emitted unchecked when there is no manager or no
                // bounds.
                appNetworkManager?.network?.bounds?.latLonBounds?.let {
                    if (!it.contains(LatLng(
                            location.latitude,
                            location.longitude))) {
                        // Returning skips the assignment, so observers keep the previous location.
                        return
                    }
                }
                value = location
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onActive() {
        // Both fine and coarse permission are required here; if either is missing, observers
        // receive null and no updates are requested.
        if (hasNotPermission(context, ACCESS_FINE_LOCATION) || hasNotPermission(context, ACCESS_COARSE_LOCATION)) {
            value = null
            return
        }
        if (withLastLocation) {
            mFusedLocationClient.lastLocation.addOnSuccessListener { location ->
                // Got last known value. In some rare situations this can be null.
                if (location != null) {
                    appNetworkManager?.network?.bounds?.latLonBounds?.let {
                        if (!it.contains(LatLng(
                                        location.latitude,
                                        location.longitude))) {
                            // Leaves only this listener, so an out-of-bounds last fix is dropped
                            // without emitting.
                            return@addOnSuccessListener
                        }
                    }
                    value = location
                }
            }
        }
        // LiveData calls onActive when the count of active observers rises from zero, so this is
        // normally true.
        if (hasActiveObservers()) {
            val mLocationRequest = LocationRequest.create()
                    .setInterval((60 * 1000).toLong())
                    .setFastestInterval((10 * 1000).toLong())
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            // onActive runs on the main thread, so myLooper is the main looper, and callbacks
            // arrive where assigning value is allowed.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper())
        }
    }

    /**
     * After this no further results reach the callback, so value stays at its last emission until
     * the next onActive.
     */
    override fun onInactive() {
        mFusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun hasNotPermission(context: Context, permission: String) =
        ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
}
