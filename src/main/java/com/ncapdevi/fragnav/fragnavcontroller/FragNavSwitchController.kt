package com.ncapdevi.fragnav.fragnavcontroller

/**
 * Called by a tab history strategy when going back needs another tab to be shown, so that the
 * host can switch tab the way the user would (e.g. by selecting the bottom bar item).
 */
interface FragNavSwitchController {
    /**
     * index is the position of the tab to show, and the options may be null.
     */
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?)
}
