/*
 * Static entry points that open, collapse and query the bottom sheet menu. They reach the dialog
 * fragment through its tag and reach its contents and state through the activity-scoped
 * BottomSheetMenuViewModel.
 */
package com.`is`.android.components.bottomsheetmenu

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.calberio.sdk.tools.KeyboardTools

object BottomSheetMenu {

    private const val BOTTOM_SHEET_MENU_FRAGMENT_TAG = "BottomSheetMenuDialogFragment"

    @JvmStatic
    fun show(activity: AppCompatActivity, list: List<BottomSheetMenuItem>) {
        // The tag check stops a second dialog from being added while one is already attached, but
        // the items below are replaced either way.
        if (activity.supportFragmentManager.findFragmentByTag(BOTTOM_SHEET_MENU_FRAGMENT_TAG) == null) {
            BottomSheetMenuDialogFragment().show(activity.supportFragmentManager, BOTTOM_SHEET_MENU_FRAGMENT_TAG)
        }
        // Set model list items
        ViewModelProviders.of(activity).get(BottomSheetMenuViewModel::class.java).setItems(list)
        // Hide keyboard
        KeyboardTools.hideKeyboard(activity)

    }

    @JvmStatic
    fun hide(activity: AppCompatActivity) {
        // Only a state request: collapsing makes the dialog dismiss itself through its sheet
        // callback.
        ViewModelProviders.of(activity).get(BottomSheetMenuViewModel::class.java).setBottomSheetBehaviorState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    @JvmStatic
    fun getState(activity: AppCompatActivity): Int {
        // Falls back to STATE_COLLAPSED when no fragment has the tag or it is not a
        // BottomSheetMenuDialogFragment.
        return (activity.supportFragmentManager.findFragmentByTag(BOTTOM_SHEET_MENU_FRAGMENT_TAG) as? BottomSheetMenuDialogFragment)?.bottomSheetBehavior?.state ?: BottomSheetBehavior.STATE_COLLAPSED
    }
}
