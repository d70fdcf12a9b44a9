/*
 * Gson model for a bike parking spot near a location, with each field mapped to the JSON key of
 * the same name.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * operatorId, capacity and covered are nullable, so code reading them must handle null.
 */
data class BikePark(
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
    @SerializedName("capacity")
    val capacity: Int?,
    @SerializedName("city")
    val city: String,
    @SerializedName("covered")
    val covered: Boolean?
)
