/*
 * Callback that receives the tapped menu view and its row's adapter position.
 */
package com.`is`.android.views.schedules.base

import android.view.View

interface MenuClickListener {
    fun onMenuClick(view: View, adapterPosition: Int)
}
