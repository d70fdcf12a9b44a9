/*
 * Gson-mapped vehicle entry in which each property reads the JSON key of the same name, all as
 * strings.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

data class Vehicle(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("info") val info: String,
    @SerializedName("category") val category: String
)
