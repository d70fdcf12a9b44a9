/*
 * Holds one banner as Gson reads it from JSON, with each property bound to the key named in its
 * SerializedName; toBanner then copies it into the Banner model.
 */
package com.`is`.android.data.banners.model

import com.google.gson.annotations.SerializedName
import com.`is`.android.views.disruptions.DisruptionLevelType

data class BannerResponse(

        @SerializedName("id")
        val id: String? = null,

        @SerializedName("title")
        val title: String? = null,

        @SerializedName("level")
        val level: DisruptionLevelType? = null,

        @SerializedName("description")
        val description: String? = null,

        @SerializedName("color")
        var color: String? = null,

        @SerializedName("linkType")
        val linkType: Int = 0,

        @SerializedName("picto")
        var picto: String? = null,

        @SerializedName("link")
        val link: String? = null,

        @SerializedName("position")
        val position: Int = 0,

        @SerializedName("buttonText")
        val buttonText: String? = null
)

/**
 * Arguments go by position in Banner's constructor order, and position is dropped because Banner
 * has no such field; reordering either class's parameters could silently swap same-typed strings.
 */
fun BannerResponse.toBanner() = Banner(id, title, level, description, color, linkType, picto, link, buttonText)
