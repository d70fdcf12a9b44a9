/*
 * A Runnable whose only action is to make the given bottom sheet behavior no longer hideable when
 * run.
 */
package com.calberio.homearoundme.ui.home

import android.view.View
import com.`is`.android.views.base.behaviour.AnchorMaterialBottomSheetBehavior

class NotHideableRunnable(val newBehavior: AnchorMaterialBottomSheetBehavior<View>) : Runnable {
    override fun run() {
        newBehavior.isHideable = false
    }
}
