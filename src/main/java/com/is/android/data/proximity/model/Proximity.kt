/*
 * Gson-mapped model of one nearby result: a distance plus one nullable slot for each kind of place
 * the JSON entry may carry.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * Every place field is nullable, so callers must check which ones are set before using them.
 */
data class Proximity(
    @SerializedName("distance") val distance: Int,
    @SerializedName("bikePark") val bikePark: BikePark?,
    @SerializedName("bikeSharingStation") val bikeSharingStation: BikeSharingStation?,
    @SerializedName("carSharingStation") val carSharingStation: CarSharingStation?,
    @SerializedName("clusteredLineStopPoint") val clusteredLineStopPoint: ClusteredLineStopPoint?,
    @SerializedName("park") val park: Park?,
    @SerializedName("parkAndRide") val parkAndRide: ParkAndRide?,
    @SerializedName("stopArea") val stopArea: StopArea?,
    @SerializedName("pointOfSale") val pointOfSale: PointOfSale?
)
