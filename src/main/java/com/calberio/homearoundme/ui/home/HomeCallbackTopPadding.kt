package com.calberio.homearoundme.ui.home

/**
 * Reports the click zone height as top padding for the bottom sheet callback.
 */
internal class HomeCallbackTopPadding(
    private val callback: HomeCallback
) : (() -> Int) {

    /**
     * Read on each call, so zero before layout.
     */
    override fun invoke(): Int {
        return with(callback.homeFragment.binding.searchView.goToClickZone) {
            height
        }
    }
}

/**
 * The top padding of the home list for [callback]: the height of the search bar's click zone.
 */
internal fun calculateTopPadding(callback: HomeCallback): Int = HomeCallbackTopPadding(callback)()
