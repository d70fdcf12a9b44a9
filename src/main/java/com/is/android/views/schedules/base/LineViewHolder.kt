/*
 * Binds a line list item into its row: the name, the info layout, an optional menu button, the
 * subnetwork name and accessibility text, each shown or hidden for that item. Menu taps go to the
 * MenuClickListener with the row's adapter position. When the item has no line, nothing is bound
 * and the row keeps whatever the previous item left in it.
 */
package com.`is`.android.views.schedules.base

import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.components.layouts.LineInfoLayout
import com.`is`.android.tools.StringTools
import com.`is`.android.views.schedules.lines.v2.LinesAdapterItem

/**
 * ViewHolder used to display a Network Line.
 */
class LineViewHolder(v: View, override val menuClickListener: MenuClickListener? = null) :
        RecyclerView.ViewHolder(v), RecentViewHolder {

    /**
     * Read from the default shared preferences once per holder, on first use; it defaults to
     * false, so accessibility text stays hidden unless the preference is set. Later preference
     * changes do not reach an existing holder.
     */
    private val shouldShowAccessibilityIcon by lazy {
        val pref = PreferenceManager.getDefaultSharedPreferences(ISApp.appContext)
        pref.getBoolean("pref_display_all_accessibilities", false)
    }

    fun bindView(lineItem: LinesAdapterItem) {
        lineItem.line?.let { line ->
            itemView.findViewById<TextView>(R.id.line_name).text = line.lname
            itemView.findViewById<LineInfoLayout>(R.id.line_info_view).build(line)
            // The menu is only offered for item type 2
            if (menuClickListener != null && lineItem.type == ScheduleAdapterItem.TYPE_RECENT_LINE) {
                // Each branch sets visibility explicitly because a recycled holder keeps the state
                // of the item bound to it before.
                itemView.findViewById<ImageView>(R.id.line_menu).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.line_menu).setOnClickListener {
                    // adapterPosition is read when the click happens, not at bind time, so it
                    // follows later moves of the row.
                    menuClickListener.onMenuClick(it, adapterPosition)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.line_menu).visibility = View.GONE
            }

            // subNetworkName
            if (line.subnetworkname.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.subnetwork_name).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.subnetwork_name).text = line.subnetworkname
            } else {
                itemView.findViewById<TextView>(R.id.subnetwork_name).visibility = View.GONE
            }

            // Accessibility info
            val accessibilityInfo = StringTools.getAccessibilityInfoAsText(line)
            // Needs both the preference and non-empty text; null or empty info hides the view.
            if (shouldShowAccessibilityIcon && !accessibilityInfo.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.line_accessibility_info).visibility =
                        View.VISIBLE
                itemView.findViewById<TextView>(R.id.line_accessibility_info).text = accessibilityInfo
            } else {
                itemView.findViewById<TextView>(R.id.line_accessibility_info).visibility = View.GONE
            }
        }
    }
}
