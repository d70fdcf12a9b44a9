package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a ticket point of sale near the user; info says what it sells or when it opens.
 */
data class PointOfSale(
    @SerializedName("id")
    val id: String,
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lon")
    val lon: Double,
    @SerializedName("name")
    val name: String,
    @SerializedName("info")
    val info: String?
)
