@file:JvmName("BannerResponseKt")

package com.`is`.android.data.banners.model

/**
 * Arguments are positional and must follow Banner's parameter order; position is dropped.
 */
fun BannerResponse.toBanner() = Banner(id, title, level, description, color, linkType, picto, link, buttonText)
