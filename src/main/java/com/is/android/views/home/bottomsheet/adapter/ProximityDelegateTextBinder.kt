/*
 * Fills a proximity view by looking up its title, distance, mode/line layout and address children
 * by id under the given root, so the root must contain all four. Mode lines are hidden only for an
 * empty list. The address row is hidden when the address is null or empty.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.View
import android.widget.TextView
import com.`is`.android.R
import com.`is`.android.components.layouts.modeline.ModeLineItem
import com.`is`.android.components.layouts.modeline.ModesLinesFlowLayout

object ProximityDelegateTextBinder :
    (View, String, Int, List<ModeLineItem>?, String?) -> Unit {

    override fun invoke(
        root: View,
        title: String,
        distance: Int,
        modeLineItems: List<ModeLineItem>?,
        address: String?
    ) {
        root.findViewById<TextView>(R.id.title).text = title
        // The distance is inserted as its decimal string, so 350 becomes "350" with no unit
        // conversion.
        root.findViewById<TextView>(R.id.distance).text =
            root.context.getString(R.string.aroundme_distance_from_format, distance.toString())

        // Only an empty list hides the lines; a null list still shows the layout
        if (modeLineItems != null && modeLineItems.isEmpty()) {
            root.findViewById<ModesLinesFlowLayout>(R.id.modes_lines_flow_layout).visibility =
                View.GONE
        } else {
            root.findViewById<ModesLinesFlowLayout>(R.id.modes_lines_flow_layout).visibility =
                View.VISIBLE
            root.findViewById<ModesLinesFlowLayout>(R.id.modes_lines_flow_layout)
                .setItems(modeLineItems)
        }

        // Text is set even when null, which clears any earlier address before the row is hidden.
        root.findViewById<TextView>(R.id.address_text).text = address
        root.findViewById<TextView>(R.id.address_text).visibility = if (address.isNullOrEmpty().not()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
