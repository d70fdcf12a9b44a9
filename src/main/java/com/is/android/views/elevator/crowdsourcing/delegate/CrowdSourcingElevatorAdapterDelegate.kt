/*
 * Binds elevator rows of the crowdsourcing list. isForViewType claims only
 * CrowdSourcingElevatorAdapterItem entries, onCreateViewHolder inflates the row layout, and
 * onBindViewHolder copies status, situation, optional direction, prevision dates, report button,
 * progress and report count from the item into the row. The view holder keeps no references;
 * private extension properties look up each child view when read. Report taps pass the bound item
 * to onReportListener, supplied through the adapter.
 */
package com.`is`.android.views.elevator.crowdsourcing.delegate

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.components.view.BorderedButtonView
import com.`is`.android.sharedextensions.visibleOrGone
import com.`is`.android.sharedextensions.visibleOrInvisible
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorAdapterItem
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorAdapterItemInterface

internal class CrowdSourcingElevatorAdapterDelegate(activity: Activity
                                           , val onReportListener: (CrowdSourcingElevatorAdapterItem) -> Unit)
    : AbsListItemAdapterDelegate<CrowdSourcingElevatorAdapterItem
        , CrowdSourcingElevatorAdapterItemInterface, CrowdSourcingElevatorAdapterDelegate.Companion.CrowdSourcingElevatorViewHolder>() {

    private val inflater: LayoutInflater = activity.layoutInflater

    companion object {
        class CrowdSourcingElevatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    override fun isForViewType(item: CrowdSourcingElevatorAdapterItemInterface
                               , items: List<CrowdSourcingElevatorAdapterItemInterface>
                               , position: Int): Boolean = item is CrowdSourcingElevatorAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup): CrowdSourcingElevatorViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the root's layout params apply.
        val view = inflater.inflate(R.layout.crowdsourcing_elevator_item, parent, false)
        return CrowdSourcingElevatorViewHolder(view)
    }

    override fun onBindViewHolder(item: CrowdSourcingElevatorAdapterItem, holder: CrowdSourcingElevatorViewHolder, list: List<Any>) {
        // Needed by the item's text getters that take a Resources argument.
        val res = holder.itemView.resources
        with(holder) {
            // Each visibility below is set for both true and false, because a recycled holder may
            // still show state from an earlier item.
            elevatorStatePicto?.setImageResource(item.statusPicto)
            elevatorStateText?.text = item.statusText
            elevatorSituation?.text = item.elevator.situation

            val hasDirection = item.elevator.hasDirection()

            directionGroup?.visibleOrGone(hasDirection)
            // The direction text is rewritten only when shown, so a hidden group may keep an older
            // item's text.
            if (hasDirection) {
                elevatorDirection?.text = item.elevator.direction
            }

            val displayPrevisionStateViews = item.displayPrevisionStateViews

            elevatorPrevisionStateLabel.visibleOrGone(displayPrevisionStateViews)
            elevatorPrevisionEndDate.visibleOrGone(displayPrevisionStateViews)

            if (displayPrevisionStateViews) {
                elevatorPrevisionStateLabel.text = item.previsionStateText
                elevatorPrevisionEndDate.text = item.getPrevisionEndDateText(res)
            }

            val displayReportButton = item.displayReportButton

            reportButton?.let { button ->
                button.visibleOrInvisible(displayReportButton)
                if (displayReportButton) {
                    button.text = item.getReportButtonText(res)
                }
                // Reset on every bind so the listener captures this item rather than one from an
                // earlier bind of the recycled holder; it is set even when the button is hidden.
                button.setOnClickListener {
                    onReportListener(item)
                }
            }

            // Both follow the item's own flags, so progress and reported text can show together if
            // both are true.
            reportingPB.visibleOrGone(item.reportingInProgress)
            reportedText.visibleOrGone(item.reported)

            // Skipped entirely when the layout has no count view; otherwise the text is set only
            // when the count is shown.
            elevatorReportCountText?.let { countText ->
                val displayReportCountText = item.displayReportCountText
                countText.visibleOrGone(displayReportCountText)
                if (displayReportCountText) {
                    countText.text = item.getReportCountText(res)
                }
            }
        }
    }

    // Each getter calls findViewById on every read, so a bind repeats the lookup for each use;
    // nullable types mark views the binding treats as optional.
    private val CrowdSourcingElevatorViewHolder.elevatorStatePicto: ImageView?
        get() = itemView.findViewById(R.id.elevatorStatePicto)

    private val CrowdSourcingElevatorViewHolder.elevatorStateText: AppCompatTextView?
        get() = itemView.findViewById(R.id.elevatorStateText)

    private val CrowdSourcingElevatorViewHolder.elevatorSituation: TextView?
        get() = itemView.findViewById(R.id.elevatorSituation)

    private val CrowdSourcingElevatorViewHolder.directionGroup: Group?
        get() = itemView.findViewById(R.id.directionGroup)

    private val CrowdSourcingElevatorViewHolder.elevatorDirection: TextView?
        get() = itemView.findViewById(R.id.elevatorDirection)

    // Declared non-null, so the binding relies on the layout always having this view; the same
    // holds for the end date, progress bar and reported text.
    private val CrowdSourcingElevatorViewHolder.elevatorPrevisionStateLabel: TextView
        get() = itemView.findViewById(R.id.elevatorPrevisionStateLabel)

    private val CrowdSourcingElevatorViewHolder.elevatorPrevisionEndDate: TextView
        get() = itemView.findViewById(R.id.elevatorPrevisionEndDate)

    private val CrowdSourcingElevatorViewHolder.reportButton: BorderedButtonView?
        get() = itemView.findViewById(R.id.reportButton)

    private val CrowdSourcingElevatorViewHolder.reportingPB: ProgressBar
        get() = itemView.findViewById(R.id.reportingPB)

    private val CrowdSourcingElevatorViewHolder.reportedText: TextView
        get() = itemView.findViewById(R.id.reportedText)

    private val CrowdSourcingElevatorViewHolder.elevatorReportCountText: TextView?
        get() = itemView.findViewById(R.id.elevatorReportCountText)

}
