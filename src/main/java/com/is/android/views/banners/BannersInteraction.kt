package com.`is`.android.views.banners

/**
 * Told by a banners list whether it has banners to show, so the host can adapt its look.
 */
interface BannersInteraction {
    /**
     * Also called with false, so the host can undo its look when the list is empty.
     */
    fun onBannerShowed(hasBanners: Boolean)
}
