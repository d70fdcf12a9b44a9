/*
 * Pairs an optional Uri with an optional Parcelable extra, both null by default.
 */
package com.`is`.android.nornetor.domain

import android.net.Uri
import android.os.Parcelable

data class NavigationDeepLink(
    val uri: Uri? = null,
    val extra: Parcelable? = null
)
