package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a car park near the user. A missing capacity stays null rather than 0.
 */
data class Park(
    @SerializedName("id")
    val id: String,
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lon")
    val lon: Double,
    @SerializedName("name")
    val name: String,
    @SerializedName("address")
    val address: String?,
    @SerializedName("operatorId")
    val operatorId: String?,
    @SerializedName("capacity")
    val capacity: Int?
)
