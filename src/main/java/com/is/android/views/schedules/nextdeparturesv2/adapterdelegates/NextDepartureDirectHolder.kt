/*
 * Row holder for a direct departure. The secondary constructor inflates
 * next_departures_direct_item, init caches four child views, and bindView fills them from the
 * item's SchedulesDirect: the line icon, the optional vehicle journey name, the destination and
 * the departure time.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.`is`.android.R
import com.`is`.android.components.drawable.line.LineIconViewV2

class NextDepartureDirectHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Inflates with attachToRoot false, so RecyclerView can attach the row itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.next_departures_direct_item, parent, false))

    private var lineIconViewV2: LineIconViewV2
    private var vehicleJourneyNameText: TextView
    internal var destinationText: TextView
    internal var timeText: TextView

    init {
        lineIconViewV2 = itemView.findViewById(R.id.line_icon_view)
        vehicleJourneyNameText = itemView.findViewById(R.id.vehicle_journey_name_text)
        destinationText = itemView.findViewById(R.id.destination_text)
        timeText = itemView.findViewById(R.id.time_text)
    }

    fun bindView(item: NextDepartureDirectAdapterItem) {

        val schedulesDirect = item.schedulesDirect

        val line = schedulesDirect.line
        lineIconViewV2.build(line.id, line.lineColor, line.textLineColor, line.sname)

        val time = schedulesDirect.time

        val vehiclejourneyname = time.vehiclejourneyname


        // A null or empty name hides the view with GONE so it takes no space. Both branches set
        // visibility because recycled holders may arrive already hidden.
        if (vehiclejourneyname.isNullOrEmpty()) {
            vehicleJourneyNameText.visibility = View.GONE
        } else {
            vehicleJourneyNameText.visibility = View.VISIBLE
            vehicleJourneyNameText.text = vehiclejourneyname
        }

        // Adds a "> " prefix to the destination, so "Centre" shows as "> Centre".
        val destinationdisplaystring = "> " + time.destinationdisplay
        destinationText.text = destinationdisplaystring

        val displayLastMinutes = item.displayLastMinutes
        // Time formatting is left to getDepartureTimeInfo, given the displayLastMinutes flag and
        // the row's context.
        timeText.text = time.getDepartureTimeInfo(displayLastMinutes, itemView.context)
    }

}
