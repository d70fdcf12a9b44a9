/*
 * Shows elevator status at a set of stop areas and lets the user send a status report. The stop
 * area ids come in the intent as a string array, are joined with "|" and passed to the view model
 * once in onCreate. The elevators result is flattened into header, elevator and optional footer
 * rows per stop area. Tapping report on an elevator row calls report, which observes that report's
 * result and replaces the row with a copy carrying in-progress and reported flags.
 */
package com.`is`.android.views.elevator.crowdsourcing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.EventObserver
import com.`is`.android.R
import com.`is`.android.domain.accessiblity.CrowdSourcingElevatorStopArea
import com.`is`.android.domain.accessiblity.StopAreaCrowdSourcingElevatorInfo
import com.`is`.android.sharedextensions.visibleOrGone
import com.`is`.android.tools.Tools
import com.`is`.android.views.base.BaseActivity
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorAdapterItem
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorAdapterItemInterface
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorFooterAdapterItem
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorHeaderAdapterItem

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Elevator status at the stop areas of a journey, opened from the roadmap's elevator header when
 * elevator crowdsourcing is on; each elevator row reports the other status than the one shown.
 */
class CrowdSourcingElevatorsActivity : BaseActivity() {

    private val viewModel by viewModel<CrowdSourcingElevatorsViewModel>()
    private lateinit var adapter: CrowdSourcingElevatorInfoAdapter

    companion object {
        private const val INTENT_STOP_AREA_IDS = "intent_stop_area_ids"

        /**
         * The ids keep their array order in the "|"-joined string sent to the view model.
         */
        fun getIntent(context: Context, stopAreaIds: Array<String>): Intent =
            Intent(context, CrowdSourcingElevatorsActivity::class.java).putExtra(INTENT_STOP_AREA_IDS, stopAreaIds)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.crowdsourcing_elevators_activity)
        Tools.configureToolbar(this, R.id.toolbar)
        setTitle(R.string.elevator_info_title)

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        val apiStatusText = findViewById<TextView>(R.id.text_elevator_api_status)
        // The adapter calls back with the tapped elevator row.
        adapter = CrowdSourcingElevatorInfoAdapter(this, emptyList()) { report(it) }
        findViewById<RecyclerView>(android.R.id.list).apply {
            layoutManager = LinearLayoutManager(this@CrowdSourcingElevatorsActivity)
            adapter = this@CrowdSourcingElevatorsActivity.adapter
        }

        // The progress bar and error text are each visible only in their own status. Rows are
        // replaced only on success, so loading or error keeps the previous rows. Null data gives
        // no rows.
        viewModel.elevators.observe(this, EventObserver { resource ->
            progressBar.visibleOrGone(resource.status == Status.LOADING)
            apiStatusText.visibleOrGone(resource.status == Status.ERROR)
            if (resource.status == Status.SUCCESS) {
                adapter.items = resource.data.orEmpty().flatMap { items(it) }
                adapter.notifyDataSetChanged()
            }
        })
        // A missing extra gives an empty string. For example, ["a", "b"] becomes "a|b".
        viewModel.refreshElevators(intent.getStringArrayExtra(INTENT_STOP_AREA_IDS).orEmpty().joinToString("|"))
    }

    /** A stop area's header, its elevators, then its booking tip when it has one. */
    private fun items(info: StopAreaCrowdSourcingElevatorInfo): List<CrowdSourcingElevatorAdapterItemInterface> =
        listOf(CrowdSourcingElevatorHeaderAdapterItem(info)) +
            info.elevators.map { CrowdSourcingElevatorAdapterItem(info.stopArea ?: CrowdSourcingElevatorStopArea(), it) } +
            listOfNotNull(CrowdSourcingElevatorFooterAdapterItem(info).takeIf { info.hasBookingInfo() })

    /** The row shows the report under way, then sent; a failed report gives the button back. */
    private fun report(item: CrowdSourcingElevatorAdapterItem) {
        // Each tap starts its own observation. On every emission the row is looked up again by
        // elevator equality, because the list may have been replaced in between. If the row is
        // gone, the emission is ignored.
        viewModel.report(item.stopArea, item.elevator).observe(this, Observer { resource ->
            val items = adapter.items.toMutableList()
            val index = items.indexOfFirst { it is CrowdSourcingElevatorAdapterItem && it.elevator == item.elevator }
            if (index >= 0) {
                // Built from the tapped item, not the current row. LOADING gives (in progress, not
                // reported), SUCCESS gives (done, reported), and ERROR clears both flags,
                // restoring the button.
                items[index] = item.copy(reportingInProgress = resource.status == Status.LOADING, reported = resource.status == Status.SUCCESS)
                adapter.items = items
                adapter.notifyItemChanged(index)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button closes the activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
