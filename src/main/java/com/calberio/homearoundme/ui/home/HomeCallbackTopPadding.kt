package com.calberio.homearoundme.ui.home

/**
 * Reports the click zone height as top padding for the bottom sheet callback.
 */
internal class HomeCallbackTopPadding(
    private val callback: HomeBottomSheetCallback
) : (() -> Int) {

    /**
     * Read on each call, so zero before layout.
     */
    override fun invoke(): Int {
        return with(receiver = callback.homeFragment.binding.searchView.goToClickZone) {
            height
        }
    }
}
