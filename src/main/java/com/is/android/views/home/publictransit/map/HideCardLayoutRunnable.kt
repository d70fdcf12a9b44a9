/*
 * Runnable that collapses the anchor sheet to hidden, then pulls the fragment's floating button
 * margin and map padding down to a fixed 8 dp.
 */
package com.`is`.android.views.home.publictransit.map

import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.views.base.behaviour.AnchorSheetBehavior

internal class HideCardLayoutRunnable(
    private val behavior: AnchorSheetBehavior<*>,
    private val fragment: HomeMapTransitFragment) : Runnable {

    override fun run() {
        // When the sheet is not hideable, nothing changes.
        if (behavior.isHideable) {
            // hides the sheet
            behavior.state = AnchorSheetBehavior.STATE_HIDDEN
            // A detached fragment still gets its sheet hidden, but margin and padding are left as
            // they were.
            val context = fragment.context ?: return
            val margin = context.dp2px(8)
            fragment.setFabMargin(margin)
            fragment.setGoogleMapPadding(margin, margin)
        }
    }
}
