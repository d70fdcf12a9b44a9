/*
 * Binds the fare footer box. The title, an optional fare-zone subtitle, the total price as a
 * currency string, the ticket icon and the STATE_PRICE_EXPANDED key go to the base expandable
 * holder. A FareDetailsLayout listing each fare entry goes along with them.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.price

import android.view.View
import android.view.ViewGroup
import com.`is`.android.R
import com.`is`.android.domain.trip.results.JourneyFareInformation
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.footers.base.TimelineFooterBaseBoxExpandableHolder
import java.text.NumberFormat
import java.util.Locale

class TimelineFooterPriceHolder(parent: ViewGroup)
    : TimelineFooterBaseBoxExpandableHolder(parent) {

    fun bindItem(timelineStates: TimelineStates,
                 timelineListener: RoadmapV2TimelineListener,
                 farezone: String?,
                 totalCost: Int,
                 fareInformationlist: List<JourneyFareInformation>) {
        itemView.apply {
            val title = this.resources.getString(R.string.roadmap_fare_title)
            // A null farezone gives an empty subtitle rather than null. That empty string also
            // switches off the detail texts in the expanded view.
            val subtitle = farezone?.let {
                this.resources.getString(R.string.roadmap_fare_zone, farezone)
            } ?: ""

            // totalCost is divided by 100.0 and formatted like the ticket prices, so 1490 shows as
            // 14,90 €.
            val priceString = NumberFormat.getCurrencyInstance(Locale.FRANCE)
                    .format(totalCost.toDouble().div(100.0))
            super.bindItem(
                    timelineStates,
                    timelineListener,
                    TimelineStates.STATE_PRICE_EXPANDED,
                    title,
                    subtitle,
                    priceString,
                    R.drawable.ic_ticket,
                    getPriceExpandedView(
                            fareInformations = fareInformationlist,
                            headerText = subtitle))
        }
    }

    private fun getPriceExpandedView(fareInformations: List<JourneyFareInformation>,
                                     headerText: String): View {
        // Details are on exactly when the subtitle is non-empty, that is, when farezone was
        // non-null and its formatted string has text.
        return FareDetailsLayout(areDetailsEnabled = headerText.isNotEmpty(), context = itemView.context)
                .apply {
                    populateView(fareInformations = fareInformations)
                }
    }
}
