/*
 * Holds the options for one itinerary search as a parcelable value and turns them into an
 * ItineraryRequest through its builder. Only non-null options are passed to the builder, so unset
 * ones keep whatever the builder does by default. Departure and arrival are required and become
 * the first and last waypoints. A build failure is logged and gives null instead of an exception.
 */
package com.`is`.android.nornetor.data.itinerary.model

import android.os.Parcelable
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.ItineraryRequest
import fr.nornetor.core.itinerary.exceptions.RequestBuidlerException
import kotlinx.android.parcel.Parcelize
import timber.log.Timber
import java.util.Date

@Parcelize
data class ItineraryParams(
    val instructions: Boolean? = null,
    val elevations: Boolean? = null,
    val geometry: Boolean? = null,
    val alternatives: Boolean? = null,
    val energy: Boolean? = null,
    val dateOfArrival: Date? = null,
    val dateOfDeparture: Date? = null,
    val departure: Waypoint,
    val arrival: Waypoint,
    val waypoints: List<Waypoint>? = null,
    val transportModes: List<String> = ArrayList(),
    val bikeType: String? = null,
    val bikeProfile: String? = null,
    val bikeAverageSpeed: Int? = null,
    val useElectricBike: Boolean? = null,
    val eBikeBatteryCapacity: Int? = null,
    val eBikeElectricPower: Int? = null,
    val eBikeMotorType: String? = null
) : Parcelable {

    enum class BikeType {
        REGULAR, SHARED
    }

    enum class BikeProfile {
        BEGINNER, MEDIAN, EXPERT
    }

    /**
     * Returns null when the builder throws RequestBuidlerException, so callers must handle a
     * missing request.
     */
    fun toItineraryRequest(): ItineraryRequest? {
        var request: ItineraryRequest? = null

        try {
            val builder = ItineraryRequest.Builder()
            instructions?.let { builder.instructions(it) }
            elevations?.let { builder.elevations(it) }
            geometry?.let { builder.geometry(it) }
            alternatives?.let { builder.alternatives(it) }
            energy?.let { builder.energy(it) }
            dateOfArrival?.let { builder.dateOfArrival(it) }
            dateOfDeparture?.let { builder.dateOfDeparture(it) }
            // Departure and arrival wrap the intermediate waypoints
            waypoints?.let {
                // Works on a mutable copy, so the stored waypoints list is left as it is; for
                // example [W1, W2] is sent as [departure, W1, W2, arrival].
                it.toMutableList().apply {
                    add(0, departure)
                    add(arrival)
                }.also { builder.waypoints(it) }
            } ?: builder.waypoints(departure, arrival)
            // An empty mode list falls back to bike plus pedestrian, so the builder is never given
            // an empty list of modes.
            if (transportModes.isNotEmpty()) {
                builder.transportModes(transportModes)
            } else {
                builder.transportModes(listOf("BIKE", "PEDESTRIAN"))
            }
            bikeType?.let { builder.bikeType(it) }
            bikeProfile?.let { builder.bikeProfile(it) }
            bikeAverageSpeed?.let { builder.bikeAverageSpeed(it) }
            useElectricBike?.let { builder.useElectricBike(it) }
            eBikeBatteryCapacity?.let { builder.eBikeBatteryCapacity(it) }
            eBikeElectricPower?.let { builder.eBikeElectricPower(it) }
            eBikeMotorType?.let { builder.eBikeMotorType(it) }

            // Get request
            request = builder.build()
        } catch (e: RequestBuidlerException) {
            // Only RequestBuidlerException is caught here; any other exception from the builder
            // reaches the caller.
            Timber.e(e)
        }

        return request
    }
}
