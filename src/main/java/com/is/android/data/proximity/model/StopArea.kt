/*
 * Gson model of a stop area with its id, coordinates and name; city, lines and modes are nullable.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

data class StopArea(
    @SerializedName("id") val id: String,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("name") val name: String,
    @SerializedName("city") val city: String?,
    @SerializedName("lines") val lines: List<Line>?,
    @SerializedName("modes") val modes: List<String>?
)
