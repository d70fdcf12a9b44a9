/*
 * Renders the header row of the crowdsourced elevator list: the delegate claims only header items,
 * inflates the header layout, and binds the stop area name and a last-update line taken from the
 * item's stop area elevator info.
 */
package com.`is`.android.views.elevator.crowdsourcing.delegate

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.domain.accessiblity.StopAreaCrowdSourcingElevatorInfo
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorAdapterItemInterface
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorHeaderAdapterItem

internal class CrowdSourcingElevatorHeaderAdapterDelegate(activity: Activity) :
	AbsListItemAdapterDelegate<CrowdSourcingElevatorHeaderAdapterItem, CrowdSourcingElevatorAdapterItemInterface, CrowdSourcingElevatorHeaderAdapterDelegate.Companion.CrowdSourcingElevatorHeaderViewHolder>() {

	private val inflater = activity.layoutInflater

	public override fun isForViewType(
		item: CrowdSourcingElevatorAdapterItemInterface,
		items: MutableList<CrowdSourcingElevatorAdapterItemInterface>,
		position: Int
	): Boolean = item is CrowdSourcingElevatorHeaderAdapterItem

	public override fun onCreateViewHolder(parent: ViewGroup): CrowdSourcingElevatorHeaderViewHolder {
		val view = inflater.inflate(R.layout.elevator_header_item, parent, false)
		return CrowdSourcingElevatorHeaderViewHolder(view)
	}

	public override fun onBindViewHolder(
		item: CrowdSourcingElevatorHeaderAdapterItem,
		holder: CrowdSourcingElevatorHeaderViewHolder,
		payloads: MutableList<Any>
	) {
		// Resources are read from the bound view so the date line can be built from a string
		// resource.
		val resources = holder.itemView.resources
		val stopAreaElevatorInfo: StopAreaCrowdSourcingElevatorInfo = item.stopAreaElevatorInfo

		// A missing stop area sets a null text, which leaves the name field empty.
		holder.itemView.findViewById<TextView>(R.id.text_stop_name).text = stopAreaElevatorInfo.stopArea?.name
		// The date line is built only when lastUpdate is present; DateTools receives both the raw
		// value and the whole info object, and its result is inserted into the situation-date
		// string.
		val lastUpdateDateText = stopAreaElevatorInfo.lastUpdate?.let { lastUpdate ->
			val lastUpdateDate = DateTools.getLastUpdateDateAsString(lastUpdate, stopAreaElevatorInfo)
			resources.getString(R.string.elevator_info_situation_date, lastUpdateDate)
		}
		// Assigned even when null, so a recycled header does not keep a previous stop's date.
		holder.itemView.findViewById<TextView>(R.id.text_date).text = lastUpdateDateText
	}

	internal companion object {
		internal class CrowdSourcingElevatorHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
	}
}
