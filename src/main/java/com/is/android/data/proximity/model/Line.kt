/*
 * Describes one transit line parsed by Gson, with nested Code, MobilityFacilities and SubNetwork
 * objects. Data class equality compares every field, including each list's contents.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * Only lName, operatorId, color, textColor and scheduleSearchMode are nullable, so callers must
 * expect them absent. The lists, sName, mode, extId1 and subNetwork are declared non-null.
 */
data class Line(@SerializedName("id") val id: String,
                @SerializedName("lName") val lName: String?,
                @SerializedName("sName") val sName: String,
                @SerializedName("operatorId") val operatorId: String?,
                @SerializedName("codes") val codes: List<Code>,
                @SerializedName("color") val color: String?,
                @SerializedName("textColor") val textColor: String?,
                @SerializedName("extId1") val extId1: String,
                @SerializedName("favoriteModes") val favoriteModes: List<String>,
                @SerializedName("mobilityFacilities") val mobilityFacilities: MobilityFacilities,
                @SerializedName("mode") val mode: String,
                @SerializedName("scheduleSearchMode") val scheduleSearchMode: String?,
                @SerializedName("scheduleSearchModes") val scheduleSearchModes: List<String>,
                @SerializedName("subNetwork") val subNetwork: SubNetwork)
