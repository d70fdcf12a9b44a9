/*
 * Holds a banner's optional title and description, and its title color as a color int.
 */
package com.`is`.android.views.banners

import androidx.annotation.ColorInt

data class BannerModelView(val title: String?, val description: String?, @ColorInt val titleColor: Int)
