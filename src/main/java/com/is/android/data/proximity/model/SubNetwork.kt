/*
 * Gson-mapped sub-network entry carrying an id, a display name and a ticketing shop URL.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

data class SubNetwork(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("ticketingShopUrl") val ticketingShopUrl: String
)
