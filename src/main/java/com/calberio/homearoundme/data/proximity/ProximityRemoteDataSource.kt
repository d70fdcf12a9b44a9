/*
 * Fetches nearby places for a coordinate from the core service and converts each response entry
 * into an AroundMeItem. loadProximity is the public entry point. It runs requestProximity inside
 * safeApiCall with a fixed error message. requestProximity awaits the service call and turns HTTP
 * success or failure into a Result.
 */
package com.calberio.homearoundme.data.proximity

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.calberio.homearoundme.data.proximity.model.toBikePark
import com.calberio.homearoundme.data.proximity.model.toBikeSharingStation
import com.calberio.homearoundme.data.proximity.model.toCarSharingStation
import com.calberio.homearoundme.data.proximity.model.toLineStopPoint
import com.calberio.homearoundme.data.proximity.model.toPark
import com.calberio.homearoundme.data.proximity.model.toParkAndRide
import com.calberio.homearoundme.data.proximity.model.toPointOfSale
import com.calberio.sdk.result.Result
import com.calberio.sdk.result.safeApiCall
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.koin.AppNetworkManager
import timber.log.Timber
import java.io.IOException

class ProximityRemoteDataSource(
    private val service: InstantCoreService,
    private val network: AppNetworkManager,
    private val context: Context
) {

    /**
     * Unless the caller overrides them, the defaults send precision 0.0, accessibility false and
     * scholar 0.
     */
    suspend fun loadProximity(
        latLng: LatLng,
        precision: Double = 0.0,
        accessibility: Boolean = false,
        scholar: Int = 0
    ): Result<List<AroundMeItem>> = safeApiCall(
        call = {
            requestProximity(
                latLng,
                precision,
                accessibility,
                scholar
            )
        },
        errorMessage = "Unable to load aroundMeItems"
    )

    private suspend fun requestProximity(
        latLng: LatLng,
        precision: Double = 0.0,
        accessibility: Boolean = false,
        scholar: Int = 0
    ): Result<List<AroundMeItem>> {
        // The network id from AppNetworkManager is the first argument; await suspends until the
        // deferred response completes.
        val response = service.getProximitiesAsync(
            network.id,
            latitude = latLng.latitude,
            longitude = latLng.longitude,
            precision = precision,
            accessibility = accessibility,
            scholar = scholar
        ).await()

        return if (response.isSuccessful) {

            // Each proximity is converted by the first kind of place it carries
            val items =
                response.body()?.proximities?.mapNotNull { it.park?.toPark(it.distance) ?: it.parkAndRide?.toParkAndRide(it.distance) ?: it.pointOfSale?.toPointOfSale(it.distance) ?: it.bikePark?.toBikePark(it.distance) ?: it.carSharingStation?.toCarSharingStation(it.distance) ?: it.bikeSharingStation?.toBikeSharingStation(it.distance) ?: it.clusteredLineStopPoint?.toLineStopPoint(it.distance, context) ?: it.stopArea?.toLineStopPoint(it.distance, context) ?: run {
                    Timber.w("Response item could not be converted : $it")
                    null
                }
            }
            // A missing body or proximities list is reported as success with an empty list, not as
            // an error.
            Result.Success(items ?: emptyList())
        } else {
            // A non-2xx response becomes an IOException carrying the HTTP status, for example
            // "Error getting proximities 404 Not Found" when the message is "Not Found".
            Result.Error(IOException("Error getting proximities ${response.code()} ${response.message()}"))
        }
    }
}
