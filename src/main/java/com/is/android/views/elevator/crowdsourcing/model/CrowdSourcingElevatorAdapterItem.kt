/*
 * Holds one elevator of a stop area as a list row and derives what the row shows: report button
 * state and label, report count text, status text and picture, and the forecast end date of an
 * outage.
 */
package com.`is`.android.views.elevator.crowdsourcing.model

import android.content.res.Resources

import com.`is`.android.R
import com.`is`.android.domain.accessiblity.CrowdSourcingElevator
import com.`is`.android.domain.accessiblity.CrowdSourcingElevatorStopArea
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.elevator.old.model.ElevatorState

import java.text.SimpleDateFormat
import java.util.Locale

internal data class CrowdSourcingElevatorAdapterItem(
	val stopArea: CrowdSourcingElevatorStopArea,
	val elevator: CrowdSourcingElevator,
	val reportingInProgress: Boolean = false,
	val reported: Boolean = false
) :
	CrowdSourcingElevatorAdapterItemInterface {

	/**
	 * False when the crowdsourcing data or its actions list is absent.
	 */
	val canReportAvailable: Boolean get() = elevator.crowdsourcing?.actions?.contains("AVAILABLE") == true

	private val reportsCount: Int get() = elevator.crowdsourcing?.nbOfUpdates ?: 0

	// Reports are only useful when they don't just confirm the current state
	private val hasUsefulReports: Boolean
		get() = (elevator.crowdsourcing?.nbOfUpdates ?: 0) > 0 &&
				elevator.crowdsourcing?.actions?.contains(elevator.state) != true

	/**
	 * Hidden while a report is being sent, after one was sent, or when the elevator has no
	 * crowdsourcing data.
	 */
	val displayReportButton get() = !reportingInProgress && !reported && elevator.crowdsourcing != null

	val displayReportCountText get() = hasUsefulReports

	val statusText: String get() = ElevatorState.getElevatorStateStringToDisplay(elevator.state)

	val statusPicto get() = ElevatorState.getElevatorStateImageToDisplay(elevator.state)

	/**
	 * Shown only for the three non-working states and only when an end forecast string is present
	 * and non-empty.
	 */
	val displayPrevisionStateViews: Boolean
		get() = !elevator.stateEndPrevision.isNullOrEmpty() && (elevator.state == "NOT_AVAILABLE" || elevator.state == "CONSTRUCTION" || elevator.state == "PERTURBATION")

	val previsionStateText get() = statusText

	fun getPrevisionEndDateText(res: Resources): String {
		// When DateTools returns null, the result is an empty string.
		val date = DateTools.getDate(elevator.stateEndPrevision, "yyyy-MM-dd'T'HH:mm:ssZZZZZ") ?: return ""
		val formatted = SimpleDateFormat(
			res.getString(R.string.elevator_info_end_prevision_date_format),
			Locale.getDefault()
		).format(date)
		// The localized sentence carries a literal %date% placeholder rather than a format
		// argument.
		return res.getString(R.string.elevator_info_end_prevision_date).replace("%date%", formatted)
	}

	fun getReportButtonText(res: Resources): String =
		res.getString(
			if (canReportAvailable) R.string.elevator_report_button_available
			else R.string.elevator_report_button_unavailable
		)

	fun getReportCountText(res: Resources): String {
		val count = reportsCount
		// The count is passed twice: once to choose the plural form and once as the format
		// argument, e.g. 3 picks the plural form and prints 3.
		return res.getQuantityString(
			if (canReportAvailable) R.plurals.elevator_report_count_available
			else R.plurals.elevator_report_count_unavailable,
			count,
			count
		)
	}
}
