/*
 * Renders one departure row. The holder inflates its card layout and looks up its four views once,
 * at construction. bindView fills in the destination, the formatted time and a real-time marker.
 * Taps on the card go to the optional interaction with the item's departure, direction and line.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.`is`.android.R
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture

class NextDepartureDirectionTimeHolder(itemView: View, private val interaction: NextDepartureDirectionTimeItemInteraction?) :
    RecyclerView.ViewHolder(itemView) {

    constructor(
        inflater: LayoutInflater,
        parent: ViewGroup,
        interaction: NextDepartureDirectionTimeItemInteraction?
    ) : this(
        inflater.inflate(R.layout.next_departures_direction_time_item, parent, false), interaction
    )

    /**
     * These lookups run in property initializers, so the inflated layout must contain these ids.
     */
    internal var root: View = itemView.findViewById<CardView>(R.id.next_departure_direction_item_item_root)
    internal var destinationText: TextView = itemView.findViewById(R.id.destination_text)
    internal var timeText: TextView = itemView.findViewById(R.id.time_text)
    internal var realTimeIcon: ImageView = itemView.findViewById(R.id.real_time_icon)

    fun bindView(item: NextDepartureDirectionTimeAdapterItem) {
        val nextDeparture = item.nextDeparture
        destinationText.text = "> ${nextDeparture.destinationdisplay}"
        timeText.text = nextDeparture.getDepartureTimeInfo(item.isDisplayLastMinutes, itemView.context)
        // The icon shows only when realtime equals NextDeparture.REALTIME; GONE removes it from
        // the layout otherwise.
        realTimeIcon.visibility = if (nextDeparture.realtime == NextDeparture.REALTIME) View.VISIBLE else View.GONE

        // With a null interaction no listener is ever attached, so the card stays inert.
        if (interaction != null) {
            root.setOnClickListener { interaction.onItemClicked(item.nextDeparture, item.direction, item.line) }
        }
    }
}
