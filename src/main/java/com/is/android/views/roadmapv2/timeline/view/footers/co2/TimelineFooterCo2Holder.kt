/*
 * Fills an expandable footer box with CO2 data. bindItem gives the base holder a title, the
 * journey's CO2 value in grams as subtitle and no third text. It also passes the CO2 icon, the
 * STATE_CO2_EXPANDED key and a freshly inflated detail view. The detail view shows the journey's
 * value and the car's value side by side, and shows a savings row only when the savings are
 * positive.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.co2

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.footers.base.TimelineFooterBaseBoxExpandableHolder

class TimelineFooterCo2Holder(parent: ViewGroup)
    : TimelineFooterBaseBoxExpandableHolder(parent) {

    /**
     * Runs on every bind, and each call inflates a new detail view, so the base holder gets a
     * different View instance each time.
     */
    fun bindItem(timelineStates: TimelineStates,
                 timelineListener: RoadmapV2TimelineListener,
                 co2: Int,
                 carCo2: Int,
                 co2Savings: Int) {
        itemView.apply {
            super.bindItem(
                    timelineStates,
                    timelineListener,
                    TimelineStates.STATE_CO2_EXPANDED,
                    this.resources.getString(R.string.roadmap_co2_title),
                    this.resources.getString(R.string.roadmap_co2_value_in_g, co2.toString()),
                    null,
                    R.drawable.ic_co2,
                    getCo2ExpandedView(co2 = co2, carCo2 = carCo2, co2Savings = co2Savings))
        }
    }

    private fun getCo2ExpandedView(co2: Int, carCo2: Int, co2Savings: Int): View {
        // Inflated without a parent and not attached, so layout params from the root of the detail
        // layout are not applied here.
        val view = LayoutInflater
                .from(itemView.context)
                .inflate(R.layout.roadmap_v2_timeline_footer_item_co2_details, null, false)
        view.run {
            val tv_co2: TextView = findViewById(R.id.taux_co2)
            val tv_co2_car: TextView = findViewById(R.id.taux_co2_car)
            val co2_savings_layout: View = findViewById(R.id.co2_savings_layout)
            val tv_co2_savings: TextView = findViewById(R.id.co2_savings)
            val co2_explanation_in_g: String = this.resources.getString(R.string.roadmap_co2_value_in_g, co2.toString())
            val co2_car_explanation_in_g: String = this.resources.getString(R.string.roadmap_co2_value_in_g, carCo2.toString())
            tv_co2.text = co2_explanation_in_g
            tv_co2_car.text = co2_car_explanation_in_g
            // Zero or negative savings hide the whole savings row. For example, co2Savings = 0
            // gives GONE, while 120 makes the row visible.
            co2_savings_layout.visibility = if (co2Savings > 0) View.VISIBLE else View.GONE
            // The formatted savings string is parsed as HTML, so markup in the resource shows as
            // styled text.
            tv_co2_savings.text = Html.fromHtml(
                    itemView.resources.getString(R.string.roadmap_co2_savings, co2Savings))
        }
        return view
    }
}
