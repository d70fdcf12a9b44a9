/*
 * Gson model for a bike sharing station, holding its position, operator, bike and stand counts,
 * and status.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * Most keys match the property names, but capacity is read from the bikeStands key; the counts and
 * status are nullable, so code reading them must handle null.
 */
data class BikeSharingStation(
    @SerializedName("id")
    val id: String,
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lon")
    val lon: Double,
    @SerializedName("name")
    val name: String,
    @SerializedName("operatorId")
    val operatorId: String?,
    @SerializedName("banking")
    val banking: Int?,
    @SerializedName("bikeStands")
    val capacity: Int?,
    @SerializedName("bikes")
    val bikes: Int?,
    @SerializedName("bonus")
    val bonus: Int?,
    @SerializedName("lastUpdate")
    val lastUpdate: String,
    @SerializedName("stands")
    val stands: Int?,
    @SerializedName("status")
    val status: String?
)
