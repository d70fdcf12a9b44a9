/*
 * Runnable that calls selectSection on the toggle's main activity.
 */
package com.`is`.android.views

internal class SelectSectionRunnable(private val toggle: MainDrawerToggle) : Runnable {

    override fun run() {
        this.toggle.mainActivity.selectSection()
    }
}
