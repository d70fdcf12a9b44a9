/*
 * Wraps the Play services geofencing client: it registers one enter/exit circle per stop and
 * removes geofences one at a time or all together. Every geofence fires the same broadcast
 * PendingIntent. addGeofences returns a map from request id to stop for the geofences it built, so
 * a transition's id can be traced back to its stop. clear starts removal and then drops the
 * client, after which every client call here is skipped.
 */
package com.`is`.android.views.guiding.geofencing

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Tasks
import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.domain.network.location.stop.StopPoint
import timber.log.Timber

class GuidingGeofencingHelper(
    val context: Context
) {
    private var geofencingClient: GeofencingClient? = LocationServices.getGeofencingClient(context.applicationContext)

    /**
     * Built on first use with request code 0, so adding and removing all geofences use the same
     * PendingIntent.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(context, GuidingGeofenceBroadcastReceiver::class.java)
        return@lazy PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun addGeofences(stopList: List<Stop>, callback: OnCompleteListener<Void>): LinkedHashMap<String, Stop> {
        val newGeofences = LinkedHashMap<String, Stop>()
        val geofenceList = mutableListOf<Geofence>()

        for (stop in stopList) {
            // Stops sharing a request id leave only the last one in the returned map.
            val requestId = getGeofenceRequestId(stop)
            Timber.i("Adding geofence: $requestId")
            if (requestId.isNullOrEmpty()) {
                Timber.d("Can't add geofence, requestId is null for: $stop")
                continue
            }

            geofenceList.add(
                Geofence.Builder()
                    .setRequestId(requestId)
                    .setCircularRegion(stop.lat, stop.lon, GEOFENCE_RADIUS_IN_METERS)
                    .setExpirationDuration(GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build()
            )
            newGeofences[requestId] = stop
        }

        Timber.i("Adding ${geofenceList.size} geofences...")

        // Building a request with no geofences is rejected, so an empty list completes the
        // callback at once with a successful empty task.
        if (geofenceList.isEmpty()) {
            callback.onComplete(Tasks.forResult<Void>(null))
            return newGeofences
        }

        // When the client has been cleared, the callback is never called.
        geofencingClient?.addGeofences(getGeofencingRequest(geofenceList), geofencePendingIntent)
            ?.addOnCompleteListener(callback)

        return newGeofences
    }

    fun removeGeofence(geofenceRequestId: String) {
        geofencingClient?.removeGeofences(listOf(geofenceRequestId))
    }

    fun removeGeofences(callback: OnCompleteListener<Void>) {
        // Without fine-location permission this returns silently and the callback never runs.
        if (!checkPermissions(context)) return
        Timber.i("Removing all geofences...")
        geofencingClient?.removeGeofences(geofencePendingIntent)
            ?.addOnCompleteListener(callback)
    }

    fun clear(callback: OnCompleteListener<Void>) {
        removeGeofences(callback)
        // The removal is started before the client is dropped, because the next line makes every
        // later call a no-op.
        geofencingClient = null
    }

    companion object {
        const val GEOFENCE_RADIUS_IN_METERS = 51F

        // leave geofences alive during 12 hours
        private const val GEOFENCE_EXPIRATION_IN_MILLISECONDS: Long = 12 * 60 * 60 * 1000

        fun checkPermissions(context: Context): Boolean =
            PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

        /**
         * The id prefers a StopPoint's stop area id, then the stop id, then extId. It has the form
         * "lat;lon##id", for example "1.5;2.5##A". Only the first 99 characters are kept, so long
         * ids that agree up to that point collide.
         */
        fun getGeofenceRequestId(stop: Stop): String? {
            val stopareaid = (stop as? StopPoint)?.stopareaid
            val id = if (stopareaid.isNullOrEmpty()) stop.id else stopareaid
            val extId = if (id.isNullOrEmpty()) stop.extId else id
            return "${stop.lat};${stop.lon}##$extId".take(99)
        }
    }

    private fun getGeofencingRequest(geofenceList: MutableList<Geofence>): GeofencingRequest {
        return GeofencingRequest.Builder().apply {
            // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
            // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
            // is already inside that geofence.
            setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)

            // Add the geofences to be monitored by geofencing service.
            addGeofences(geofenceList)
        }.build()
    }
}
