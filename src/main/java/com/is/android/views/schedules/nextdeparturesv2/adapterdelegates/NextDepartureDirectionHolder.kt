/*
 * Section header holder that shows an optional line icon and a direction label. A tap on the
 * section layout passes the bound item's nextDeparture, scheduleDirection and line to the
 * interaction callback.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.`is`.android.R
import com.`is`.android.components.drawable.line.LineIconView

class NextDepartureDirectionHolder(
    itemView: View,
    private val hideLineIcon: Boolean,
    private val interaction: NextDepartureDirectionSectionInteraction
) : RecyclerView.ViewHolder(itemView) {

    var lineIcon: LineIconView = itemView.findViewById(R.id.next_departure_direction_section_line_icon)
    var directionText: TextView = itemView.findViewById(R.id.next_departure_direction_section_text)

    fun bind(item: NextDepartureDirectionSectionAdapterItem) {

        // The listener is set again on every bind, so after recycling a tap reports the item
        // currently shown.
        itemView.findViewById<LinearLayout>(R.id.next_departure_direction_section)
                .setOnClickListener {
                    interaction.onItemClicked(
                            item.nextDeparture,
                            item.scheduleDirection,
                            item.line
                    )
                }

        val line = item.line

        // The icon appears only when the item has a line and the delegate did not ask to hide
        // icons. Otherwise it is GONE.
        if (line != null && !hideLineIcon) {
            lineIcon.build(line)
            lineIcon.visibility = View.VISIBLE

        } else {
            lineIcon.visibility = View.GONE
        }

        // Fall back to the raw direction when no display label is set
        directionText.text =  item.scheduleDirection.display
                    .let { disp ->
                        if (disp.isEmpty())
                            // For example, display "" with direction "North" shows "North".
                            item.scheduleDirection.direction
                        else
                            item.scheduleDirection.display
                    }

    }
}
