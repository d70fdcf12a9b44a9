/*
 * Pairs a timestamp with the list of banners parsed from one JSON response.
 */
package com.`is`.android.data.banners.model

import com.google.gson.annotations.SerializedName

data class BannersResponse(
        @SerializedName("timestamp")
        val timestamp: String,
        @SerializedName("banners")
        val banners: List<BannerResponse>
)
