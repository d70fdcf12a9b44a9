/*
 * Drawer toggle for MainCalbeRio that hides the keyboard while the drawer slides and tracks a
 * menu_principal event on open. On close, it posts a selectSection call, but only when a section
 * was clicked and the activity is not finishing.
 */
package com.`is`.android.views

import android.app.Activity
import android.os.Handler
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.`is`.android.ISApp
import com.`is`.android.tools.Tools

internal class MainDrawerToggle(
    val mainActivity: MainCalbeRio,
    activity: Activity,
    drawerLayout: DrawerLayout,
    toolbar: Toolbar,
    openDrawerContentDescRes: Int,
    closeDrawerContentDescRes: Int
) :
    ActionBarDrawerToggle(
        activity,
        drawerLayout,
        toolbar,
        openDrawerContentDescRes,
        closeDrawerContentDescRes
    ) {

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        super.onDrawerSlide(drawerView, slideOffset)
        Tools.hideKeyboard(mainActivity)
    }

    override fun onDrawerClosed(view: View) {
        super.onDrawerClosed(view)
        if (!mainActivity.isFinishing && mainActivity.sectionHasBeenClicked)
            // Posting to the current thread's looper runs selectSection after this close callback
            // returns, not inside it.
            Handler().post(SelectSectionRunnable(this))
        // The click flag and the checked menu item are reset on every close, so a close without a
        // new click selects nothing.
        mainActivity.sectionHasBeenClicked = false
        mainActivity.currentMenuItem?.isChecked = false
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        ISApp.tagManager.track(
            "menu_principal",
            "event",
            mainActivity.getContext(mainActivity.getMapped(mainActivity.currentSection.type.toString()), "event")
        )
    }
}
