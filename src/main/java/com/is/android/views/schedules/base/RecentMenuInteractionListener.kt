/*
 * Callback for removing a recent entry, given the clicked view and adapter position.
 */
package com.`is`.android.views.schedules.base

import android.view.View

interface RecentMenuInteractionListener {
    fun onRemoveRecentClick(view: View, adapterPosition: Int)
}
