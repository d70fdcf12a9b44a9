/*
 * Renders the footer row of the crowdsourced elevator list: the delegate claims only footer items,
 * inflates the footer layout, and fills its tips text from the stop area's wheelchair boarding
 * value and booking info.
 */
package com.`is`.android.views.elevator.crowdsourcing.delegate

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorAdapterItemInterface
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorFooterAdapterItem

internal class CrowdSourcingElevatorFooterAdapterDelegate(activity: Activity) :
	AbsListItemAdapterDelegate<CrowdSourcingElevatorFooterAdapterItem, CrowdSourcingElevatorAdapterItemInterface, CrowdSourcingElevatorFooterAdapterDelegate.Companion.CrowdSourcingElevatorFooterViewHolder>() {

	/**
	 * Taken from the activity once and reused for every inflation.
	 */
	private val inflater = activity.layoutInflater

	public override fun isForViewType(
		item: CrowdSourcingElevatorAdapterItemInterface,
		items: MutableList<CrowdSourcingElevatorAdapterItemInterface>,
		position: Int
	): Boolean = item is CrowdSourcingElevatorFooterAdapterItem

	public override fun onCreateViewHolder(parent: ViewGroup): CrowdSourcingElevatorFooterViewHolder {
		// Passing false for attachToRoot lets the RecyclerView attach the view itself.
		val view = inflater.inflate(R.layout.elevator_footer_item, parent, false)
		return CrowdSourcingElevatorFooterViewHolder(view)
	}

	public override fun onBindViewHolder(
		item: CrowdSourcingElevatorFooterAdapterItem,
		holder: CrowdSourcingElevatorFooterViewHolder,
		payloads: MutableList<Any>
	) {
		// Matching is on exact strings; any value other than these three falls to the fixed
		// wheelchair-boarding tip.
		when (item.stopAreaElevatorInfo.wheelchairBoarding) {
			"YES", "WITH_ASSISTANCE", "WITH_RESERVATION" -> {
				if (item.stopAreaElevatorInfo.hasBookingInfo()) {
					// Booking label and description are joined by a newline, skipping whichever is
					// null, so a booking with only a label shows just that label.
					holder.itemView.findViewById<TextView>(R.id.text_tips).text = listOf(
						item.stopAreaElevatorInfo.booking?.label,
						item.stopAreaElevatorInfo.booking?.desc
					).filterNotNull().joinToString("\n")
				}
			}
			else ->
				holder.itemView.findViewById<TextView>(R.id.text_tips).setText(R.string.elevator_tips_wheelchairboarding)
		}
	}

	internal companion object {
		internal class CrowdSourcingElevatorFooterViewHolder(itemView: View) :
			RecyclerView.ViewHolder(itemView)
	}
}
