/*
 * Holds one car-sharing station that Gson parses from JSON, with each key mapped to a constructor
 * property through SerializedName.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * Address and vehicles are the only nullable fields, so a station sent without them still parses,
 * and callers must handle null.
 */
data class CarSharingStation(@SerializedName("id") val id: String,
                             @SerializedName("lat") val lat: Double,
                             @SerializedName("lon") val lon: Double,
                             @SerializedName("name") val name: String,
                             @SerializedName("operatorId") val operatorId: String,
                             @SerializedName("address") val address: String?,
                             @SerializedName("city") val city: String,
                             @SerializedName("vehicles") val vehicles: List<Vehicle>?)
