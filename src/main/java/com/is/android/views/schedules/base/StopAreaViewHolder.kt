/*
 * Binds a stop-area row: the city, one icon per transport mode plus bike and park-and-ride icons,
 * a menu button for recent stops, and an accessibility icon that depends on a user preference.
 * bindView clears the modes container before adding icons, so a recycled row does not keep icons
 * from its previous stop.
 */
package com.`is`.android.views.schedules.base

import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calberio.data.transport.Modes
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.domain.network.location.stop.StopArea
import com.`is`.android.helper.ModesDrawableHelper
import com.`is`.android.views.schedules.stops.v2.StopsAdapterItem

class StopAreaViewHolder(v: View, override val menuClickListener: MenuClickListener? = null) :
    RecyclerView.ViewHolder(v), RecentViewHolder {

    /**
     * Read once per holder, on first use. Holders created before a preference change keep the old
     * value.
     */
    private val shouldShowAccessibilityIcon by lazy {
        PreferenceManager.getDefaultSharedPreferences(ISApp.appContext)
            .getBoolean("pref_display_all_accessibilities", false)
    }

    fun bindView(stopItem: StopsAdapterItem) {
        // If there is no stop area, the row is not rebound.
        val stopArea = stopItem.stopArea ?: return
        with(itemView) {
            findViewById<TextView>(R.id.city).text = stopArea.city
            findViewById<LinearLayout>(R.id.container_modes).removeAllViews()

            // Mode icons are only shown for stop areas that have an id
            if (!stopArea.id.isNullOrEmpty()) {
                stopArea.modes.forEach {
                    addViewForMode(it)
                }
                if (stopArea.hasBikeStations()) {
                    addViewForMode(Modes.BIKE)
                }
                if (stopArea.hasParkAndRides()) {
                    addViewForMode(Modes.PARKANDRIDE)
                }
            }
            // The menu shows only when a listener was given and the item is a recent stop.
            // adapterPosition is read at click time, so it reflects where the row is then.
            if (menuClickListener != null && stopItem.type == ScheduleAdapterItem.TYPE_RECENT_STOP) {
                findViewById<ImageView>(R.id.stop_menu).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.stop_menu).setOnClickListener {
                    menuClickListener.onMenuClick(it, adapterPosition)
                }
            } else {
                findViewById<ImageView>(R.id.stop_menu).visibility = View.GONE
            }

            val accessibilityInfoDrawableId = stopArea.accessibilityInfoResourceId
            // A value of -1 is treated as no icon. The else branch hides the view, so a recycled
            // row does not show an old icon.
            if(accessibilityInfoDrawableId != -1 && shouldShowAccessibilityIcon){
                findViewById<ImageView>(R.id.accessibility_info).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.accessibility_info).setImageResource(accessibilityInfoDrawableId)
            } else {
                findViewById<ImageView>(R.id.accessibility_info).visibility = View.GONE
            }
        }
    }

    /**
     * Modes for which the helper returns no image view are skipped.
     */
    private fun addViewForMode(modes: Modes) {
        ModesDrawableHelper.getImageView(modes)?.let {
            itemView.findViewById<LinearLayout>(R.id.container_modes).addView(it)
        }
    }
}
