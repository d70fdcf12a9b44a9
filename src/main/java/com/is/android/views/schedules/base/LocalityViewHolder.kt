/*
 * Binds a locality list item by setting its name. It shows a menu button only for recent-locality
 * items when a listener is present, and forwards taps with the adapter position. Items without a
 * locality are left unbound.
 */
package com.`is`.android.views.schedules.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.R
import com.`is`.android.views.schedules.localities.LocalitiesAdapterItem

/**
 * ViewHolder used to display a Locality.
 */
class LocalityViewHolder(v: View, override val menuClickListener: MenuClickListener? = null) :
        RecyclerView.ViewHolder(v), RecentViewHolder {

    fun bindView(localityItem: LocalitiesAdapterItem) {
        localityItem.locality?.let { locality ->
            itemView.findViewById<TextView>(R.id.locality_name).text = locality.name
            // The menu is only offered for item type 6
            if (menuClickListener != null && localityItem.type == ScheduleAdapterItem.TYPE_RECENT_LOCALITY) {
                itemView.findViewById<ImageView>(R.id.locality_menu).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.locality_menu).setOnClickListener {
                    menuClickListener.onMenuClick(it, adapterPosition)
                }
            } else {
                // Hidden explicitly so that a recycled row that once showed the menu does not keep
                // it.
                itemView.findViewById<ImageView>(R.id.locality_menu).visibility = View.GONE
            }
        }
    }
}
