/*
 * Gson model of the moreInfoLink object, reading its possibly absent url key.
 */
package com.`is`.android.data.launchnews.model

import com.google.gson.annotations.SerializedName

data class UrlResponse(@SerializedName("url") val url : String? = null)
