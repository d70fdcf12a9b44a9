package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a park-and-ride near the user. A missing capacity stays null rather than 0.
 */
data class ParkAndRide(
    @SerializedName("id")
    val id: String,
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lon")
    val lon: Double,
    @SerializedName("name")
    val name: String,
    @SerializedName("city")
    val city: String?,
    @SerializedName("operatorId")
    val operatorId: String?,
    @SerializedName("capacity")
    val capacity: Int?
)
