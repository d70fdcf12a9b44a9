/*
 * Supplies a last known device position that lies inside the current network's bounds, falling
 * back to the network's own position when none is accepted. It draws on the platform
 * LocationManager and the fused location provider. The companion object holds permission checks
 * that need no instance: checkPermission starts the runtime request or rationale flow, while
 * checkLocationPermission only reports. The init block creates the provider client, a
 * high-accuracy request and a settings request built from that request, which
 * checkLocationSettings later submits. Accepted positions are cached in lastKnownLocation and
 * pushed to Contents, while the location property exposes a separate live stream.
 */
package com.`is`.android.infrastructure.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.IntentSender
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager

import androidx.core.app.ActivityCompat

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.model.LatLng
import com.`is`.android.Contents
import com.`is`.android.helper.PermissionsHelper
import com.`is`.android.koin.AppNetworkManager

import timber.log.Timber

class FusedLocationClient(
        private val context: Context,
        private val appNetworkManager: AppNetworkManager) {

    companion object {
        const val REQUEST_CODE_PERMISSION = 15
        const val REQUEST_CODE_APP_SETTINGS = 16
        const val REQUEST_CHECK_SETTINGS = 17
        private const val LOCATION_FREQUENCY_ONE_MIN = 60000
        private const val FAST_LOCATION_FREQUENCY_TEN_SEC = 10000
        const val LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION

        @JvmStatic
        @JvmOverloads
        fun checkPermission(requester: PermissionRequester, useCancelListener: Boolean = false): Boolean {
            // True here means the fine location permission is missing, and only then is any dialog
            // or prompt started.
            var result = hasNotPermission(requester.getActivityContext(), LOCATION_PERMISSION)
            if (result) {
                // The platform returns true when a rationale should be shown, so the explanation
                // dialog is used; otherwise the system prompt is requested directly.
                result = ActivityCompat.shouldShowRequestPermissionRationale(requester.getActivityContext(), LOCATION_PERMISSION)
                if (result) {
                    // A cancel listener is attached only when useCancelListener is set; otherwise
                    // null is passed and onCancel is never called from here.
                    PermissionsHelper.showRationale(
                            requester.getActivityContext(),
                            LOCATION_PERMISSION,
                            REQUEST_CODE_PERMISSION,
                            requester.getPermissionMessage(true),
                            if (useCancelListener) DialogInterface.OnClickListener { _, _ -> requester.onCancel() } else null)
                } else {
                    ActivityCompat.requestPermissions(requester.getActivityContext(), arrayOf(LOCATION_PERMISSION), REQUEST_CODE_PERMISSION)
                }
                // False means a request was started; the answer arrives later in the activity's
                // permission result under REQUEST_CODE_PERMISSION.
                return false
            }
            return true
        }

        private fun hasNotPermission(context: Context, permission: String) =
                ActivityCompat.checkSelfPermission(context, permission) != PERMISSION_GRANTED

        @JvmStatic
        @JvmOverloads
        fun checkLocationPermission(context: Context?, strict: Boolean = false): Boolean =
                if (context != null) {
                    // Strict mode accepts only fine location, while the default also accepts
                    // coarse; a null context always yields false.
                    if (strict) hasPermission(context, LOCATION_PERMISSION)
                    else hasPermission(context, LOCATION_PERMISSION) || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                } else false

        private fun hasPermission(context: Context, permission: String) =
                ActivityCompat.checkSelfPermission(context, permission) == PERMISSION_GRANTED
    }

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private lateinit var client: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationSettingsRequest: LocationSettingsRequest

    private var lastKnownLocation: Location? = null

    val location: LocationLiveData = LocationLiveData(context, appNetworkManager)
    val lastLocation: Location?
        get() = lastKnownLocation
    val lastPosition: LatLng?
        get() = lastKnownLocation?.toLatLng()

    /**
     * The order matters: buildLocationSettingsRequest reads locationRequest, so running it first
     * would throw UninitializedPropertyAccessException on the lateinit field.
     */
    init {
        buildGoogleApiClient()
        configDefaultRequestLocationUpdate()
        buildLocationSettingsRequest()
    }

    @Synchronized
    private fun buildGoogleApiClient() {
        client = LocationServices.getFusedLocationProviderClient(context)
    }

    private fun configDefaultRequestLocationUpdate() {
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(LOCATION_FREQUENCY_ONE_MIN.toLong())
                .setFastestInterval(FAST_LOCATION_FREQUENCY_TEN_SEC.toLong())
    }

    private fun buildLocationSettingsRequest() {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)
        locationSettingsRequest = builder.build()
    }

    /**
     * If permission is missing, this returns the network position; if it is granted but nothing in
     * bounds is cached yet, it also returns the network position, because the fused result only
     * arrives asynchronously.
     */
    fun getLastOrNetworkPosition(): LatLng =
            if (getLastKnownLocation()) {
                lastPosition ?: appNetworkManager.network.position
            } else {
                appNetworkManager.network.position
            }

    fun getNetworkLocation(): Location =
            appNetworkManager.network.position.toLocation()

    fun checkLocationPermission(strict: Boolean = false): Boolean =
            FusedLocationClient.checkLocationPermission(context, strict)

    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(): Boolean {
        // Uses the non-strict check, so coarse permission alone is enough to continue.
        if (!FusedLocationClient.checkLocationPermission(context)) return false
        // A cached location is republished as is; without one, each enabled provider's last fix
        // goes through updateLocation, so the last in-bounds fix in provider order is kept.
        if (lastKnownLocation != null) {
            Contents.get().setLocation(lastKnownLocation)
        } else {
            locationManager.getProviders(true).map {
                locationManager.getLastKnownLocation(it)
            }.forEach { updateLocation(it) }
        }
        // The fused fix is delivered later through the listener, so true only means a listener was
        // registered, not that a location was found.
        return client.lastLocation?.addOnSuccessListener { updateLocation(it) } != null
    }

    // Only keeps locations that lie inside the current network bounds
    private fun updateLocation(location: Location?) {
        // Locations are ignored until the network manager is initialized, and a network without
        // bounds rejects every location, unlike LocationLiveData, which accepts them.
        if (location != null && appNetworkManager.isInitialized) {
            val latLonBounds = appNetworkManager.network.bounds.latLonBounds
            if (latLonBounds != null && latLonBounds.contains(LatLng(location.latitude, location.longitude))) {
                lastKnownLocation = location
                Contents.get().setLocation(lastKnownLocation)
            }
        }
    }

    /**
     * On a resolvable failure against locationSettingsRequest, a system dialog is launched whose
     * result returns to the activity under REQUEST_CHECK_SETTINGS; success and other failures do
     * nothing. The listeners are scoped to the activity.
     */
    fun checkLocationSettings(activity: Activity) {
        val settingsClient = LocationServices.getSettingsClient(activity)
        val task = settingsClient.checkLocationSettings(locationSettingsRequest)
        task.addOnSuccessListener(activity) { }
        task.addOnFailureListener(activity
        ) { e ->
            if (e is ResolvableApiException) {
                try {
                    e.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                } catch (sie: IntentSender.SendIntentException) {
                    Timber.d(sie)
                }
            }
        }
    }

    /**
     * checkPermission uses this to get the activity, the text for the rationale dialog (requested
     * with true), and onCancel for a cancelled dialog.
     */
    interface PermissionRequester {
        fun getPermissionMessage(rationale: Boolean): String
        fun getActivityContext(): Activity
        fun onCancel()
    }
}

/**
 * Only latitude and longitude are set under the fixed provider name "DEFAULT", so time and
 * accuracy keep Location's defaults.
 */
fun LatLng.toLocation(): Location {
    val location = Location("DEFAULT")
    location.latitude = latitude
    location.longitude = longitude
    return location
}

fun Location.toLatLng(): LatLng =
    LatLng(latitude, longitude)
