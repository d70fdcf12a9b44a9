/*
 * Groups the line stop points found at one lat/lon map position, as parsed by Gson.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

data class ClusteredLineStopPoint(@SerializedName("lat") val lat: Double,
                                  @SerializedName("lon") val lon: Double,
                                  @SerializedName("lineStopPoints") val lineStopPoints: List<LineStopPoint>)
