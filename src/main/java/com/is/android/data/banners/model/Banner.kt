package com.`is`.android.data.banners.model

import androidx.annotation.IntDef
import com.`is`.android.views.disruptions.DisruptionLevelType
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 *
 * Represents an information banner
 * @param id Identifier
 * @param title Title
 * @param level Level (see @DisruptionLevelType)
 * @param description Description
 * @param color Color
 * @param linkType Link type (see @BannerLinkType)
 * @param picto Image
 * @param link URL/Link
 * @param buttonText Button text
 */
data class Banner(
        val id: String? = null,
        val title: String? = null,
        val level: DisruptionLevelType? = null,
        val description: String? = null,
        var color: String? = null,
        @BannerLinkType
        val linkType: Int = 0,
        var picto: String? = null,
        val link: String? = null,
        val buttonText: String? = null
) {

    /***
     * has a non-null, non-empty button (CTA)
     * @return true if it has, false otherwise
     */
    fun hasButtonText(): Boolean {
        // Smart cast on the val lets isNotEmpty run only when buttonText is non-null; an empty
        // string counts as no button.
        return buttonText != null && buttonText.isNotEmpty()
    }

    /**
     * has a non-null, non-empty link
     * @return true if it has, false otherwise
     */
    fun hasLink(): Boolean {
        // An empty link string is treated the same as a missing link.
        return link != null && link.isNotEmpty()
    }

    /**
     * Source-only retention: lint checks linkType against these three values, but nothing is
     * enforced at runtime.
     */
    @IntDef(BANNER_LINK_TYPE_NONE, BANNER_LINK_TYPE_WEB, BANNER_LINK_TYPE_INTERNAL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class BannerLinkType

    companion object {
        /**
         * Default for linkType, so a banner built without one has no link type.
         */
        const val BANNER_LINK_TYPE_NONE = 0
        const val BANNER_LINK_TYPE_WEB = 1
        const val BANNER_LINK_TYPE_INTERNAL = 2
    }
}
