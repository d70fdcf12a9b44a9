/*
 * Shows a journey's roadmap as a vertical timeline in a RecyclerView and rebuilds the whole list
 * each time the shared RoadMapViewModel publishes a journey. initAdapter registers one delegate
 * per item kind, with the basic step delegate as the fallback, and TimelineAdapterItemFactory
 * turns a Journey plus trip parameters into the item list. When the factory says the elevator
 * header must show, elevator data is refreshed and, on success, patched into the elevator status
 * item in place. Timeline commands from the view model either scroll the list or update one step's
 * realtime schedules.
 */
package com.`is`.android.views.roadmapv2.timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.EventObserver
import com.`is`.android.R
import com.`is`.android.domain.accessiblity.StopAreaCrowdSourcingElevatorInfo
import com.`is`.android.domain.trip.TripParameter
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.views.elevator.crowdsourcing.CrowdSourcingElevatorsViewModel
import com.`is`.android.views.elevator.crowdsourcing.repository.ElevatorsRepository
import com.`is`.android.views.roadmapv2.RoadMapViewModel
import com.`is`.android.views.roadmapv2.timeline.drawing.FooterDividerItemDecoration
import com.`is`.android.views.roadmapv2.timeline.drawing.RoadmapV2TimelineDecoration
import com.`is`.android.views.roadmapv2.timeline.drawing.TimelineOffsetItemDecoration
import com.`is`.android.views.roadmapv2.timeline.drawing.TimelinePaddingOffsetItemDecoration
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.factory.TimelineAdapterItemFactory
import com.`is`.android.views.roadmapv2.timeline.model.header.TimelineElevatorStatusAdapterItem
import com.`is`.android.views.roadmapv2.timeline.view.footers.accessibility.TimelineAccessibilityAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.footers.bike.TimelineBikeChartAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.footers.co2.TimelineCo2AdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.footers.edit.TimelineEditTripFeedbackAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.footers.partnership.TimelinePartnerAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.footers.price.TimelinePriceAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.header.TimelineCreateAdAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.header.TimelineElevatorAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.header.TimelineExternalAdAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.steps.arrival.TimelineArrivalAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.steps.arrival.privatebike.TimelinePrivateBikeArrivalStepAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.steps.basic.TimelineBasicStepAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.steps.departure.TimelineDepartureAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.steps.extendedinfo.TimelineExtendedInfoStepAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport.TimelinePublicTransportStepAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.steps.ridesharing.TimelineRideSharingCheckInAndOutStepAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandAdapterDelegate
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class RoadMapV2TimelineFragment : Fragment() {

    /**
     * Built once: onActivityCreated skips initAdapter while this is non-null, so the same adapter
     * and its items survive a view rebuild for as long as the fragment lives.
     */
    private var timelineAdapter: RoadMapV2TimelineAdapter? = null
    /**
     * Set in onCreate and read by initAdapter when it builds the delegates, so initAdapter must
     * not run before onCreate.
     */
    private lateinit var timelineListener: RoadmapV2TimelineListener
    /**
     * One instance is handed to several delegates (extended info, CO2, price, public transport and
     * the fallback basic step), so whatever state it holds is shared between them.
     */
    private var timelineStates = TimelineStates()
    private var timelineAdapterItemFactory = TimelineAdapterItemFactory()

    /**
     * Activity-scoped, so the journey and commands come from the same view model as the activity's
     * other screens; it also serves as the timeline listener.
     */
    private val viewModel by sharedViewModel<RoadMapViewModel>()
    private val elevatorsViewModel by viewModel<CrowdSourcingElevatorsViewModel>()

    companion object {

        fun newInstance(): RoadMapV2TimelineFragment {
            return RoadMapV2TimelineFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Delegate callbacks such as elevator, price or edit-feedback actions go straight to the
        // shared view model.
        timelineListener = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.roadmap_v2_timeline_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (timelineAdapter == null) {
            initAdapter()
        }

        // If the view or RecyclerView is missing, the list setup is skipped without error.
        view?.findViewById<RecyclerView>(R.id.road_map_fragment_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(activity)

            // Add all decorations to draw in  in the recycler view
            addItemDecoration(TimelinePaddingOffsetItemDecoration(activity))

            // This decoration takes the adapter reference, which is why initAdapter has to run
            // before this block.
            addItemDecoration(RoadmapV2TimelineDecoration(activity, timelineAdapter))

            addItemDecoration(FooterDividerItemDecoration(activity))

            addItemDecoration(TimelineOffsetItemDecoration(activity))

            adapter = timelineAdapter
        }

        // Observed with the fragment as owner rather than viewLifecycleOwner, so onDestroyView
        // removes these observers by hand; otherwise a recreated view would stack a second
        // observer.
        viewModel.currentJourney.observe(this, object : Observer<Journey?> {
            override fun onChanged(journey: Journey?) {
                journey?.let {
                    setAdapterItems(it, viewModel.tripParameter)
                    // Only journeys that need the elevator header trigger a refresh of elevator
                    // data for the journey's stop areas.
                    if (TimelineAdapterItemFactory.mustShowElevatorsHeaderView(it, viewModel.tripParameter)) {
                        elevatorsViewModel.refreshElevators(with(ElevatorsRepository) { it.stopAreasIdsWithElevatorsAsString }, true)
                        // Removing before observing keeps exactly one elevatorsObserver
                        // registered, even when several journeys arrive in a row.
                        elevatorsViewModel.elevators.removeObserver(elevatorsObserver)
                        elevatorsViewModel.elevators.observe(viewLifecycleOwner, elevatorsObserver)
                    }
                }
                // Runs for null journeys too, bringing the first item back into view.
                scrollToSeeAdapterPos(0)
            }
        })
        viewModel.timelineCommands.observe(this, object : Observer<RoadMapViewModel.TimelineCommand?> {
            override fun onChanged(command: RoadMapViewModel.TimelineCommand?) {
                command?.let {
                    executeCommands(it)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.currentJourney.removeObservers(this)
        viewModel.timelineCommands.removeObservers(this)
    }

    private fun initAdapter() {
        AdapterDelegatesManager<List<TimelineAdapterItem>>().apply {
            addDelegate(TimelineExternalAdAdapterDelegate())
            addDelegate(TimelineDepartureAdapterDelegate())
            addDelegate(TimelineElevatorAdapterDelegate(timelineListener))
            addDelegate(TimelineRideSharingCheckInAndOutStepAdapterDelegate())
            addDelegate(TimelineExtendedInfoStepAdapterDelegate(timelineStates, timelineListener))
            addDelegate(TimelinePrivateBikeArrivalStepAdapterDelegate(timelineListener))
            addDelegate(TimelineArrivalAdapterDelegate())
            addDelegate(TimelineAccessibilityAdapterDelegate())
            addDelegate(TimelineCo2AdapterDelegate(timelineStates, timelineListener))
            addDelegate(TimelinePriceAdapterDelegate(timelineStates, timelineListener))
            addDelegate(TimelineBikeChartAdapterDelegate())
            addDelegate(TimelinePartnerAdapterDelegate())
            addDelegate(TimelineEditTripFeedbackAdapterDelegate(timelineListener))
            addDelegate(TimelineCreateAdAdapterDelegate(timelineListener))
            setFallbackDelegate(TimelineBasicStepAdapterDelegate(timelineStates, timelineListener))
            // Dynamic delegates
            activity?.let {
                addDelegate(TimelineStandAdapterDelegate(it, timelineListener))
                addDelegate(TimelinePublicTransportStepAdapterDelegate(it as AppCompatActivity, timelineStates, timelineListener))
            }
            // Created with no items; setAdapterItems fills it when the first journey arrives.
            timelineAdapter = RoadMapV2TimelineAdapter(this, null)
        }
    }

    private fun executeCommands(command: RoadMapViewModel.TimelineCommand) {
        when (command) {
            is RoadMapViewModel.TimelineCommand.ScrollToAdapterPos -> scrollToSeeAdapterPos(command.adapterPos)

            is RoadMapViewModel.TimelineCommand.UpdateStepWithRealTime -> {

                // Stored as 1 or 0: 1 only when a response exists and reports realtime, so a null
                // response gives 0 and null schedules.
                command.step.from.realtime = if (command.journeySchedulesResponse?.realTime == true) 1 else 0
                command.step.from.schedules = command.journeySchedulesResponse?.schedules

                // Finds the step by equality; a null adapter or -1 skips the refresh, so the step
                // is mutated but not redrawn.
                val index = timelineAdapter?.items?.indexOfFirst { it == command.step }
                if (index != null && index != -1) {
                    timelineAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    private fun setAdapterItems(journey: Journey, tripParameter: TripParameter?) {
        // Replaces every item, and notifyDataSetChanged redraws the full list, dropping any
        // previous elevator data.
        timelineAdapter?.setItems(timelineAdapterItemFactory.getAdapterItems(journey, tripParameter))
        timelineAdapter?.notifyDataSetChanged()
    }

    /**
     * Forwards each delivered elevator resource to renderElevators.
     */
    private val elevatorsObserver = EventObserver<Resource<List<StopAreaCrowdSourcingElevatorInfo>>> { elevators ->
        renderElevators(elevators)
    }

    private fun renderElevators(elevators: Resource<List<StopAreaCrowdSourcingElevatorInfo>>) {
        // Loading and error states are ignored, so the header keeps whatever it last showed.
        if (elevators.status != Status.SUCCESS) return
        // takeIf turns the -1 "not found" result into null; only the first elevator status item is
        // updated.
        val index = timelineAdapter?.items?.indexOfFirst { it is TimelineElevatorStatusAdapterItem }?.takeIf { it >= 0 }
        if (index != null) {
            var item = timelineAdapter?.items?.get(index) as TimelineElevatorStatusAdapterItem
            // A copied item replaces the old one in the list, so the rebound view sees the new
            // elevatorsInfo.
            item = item.copy(
                elevatorsInfo = if (elevators.status == Status.SUCCESS) elevators.data else null
            )
            timelineAdapter?.items?.set(index, item)
            timelineAdapter?.notifyItemChanged(index)
        }
    }

    /**
     * Does nothing if the view is gone or the layout manager is not a LinearLayoutManager.
     */
    fun smoothScrollToTop() {
        view?.findViewById<RecyclerView>(R.id.road_map_fragment_recycler_view)?.apply {
            val linearLayoutManager = layoutManager as? LinearLayoutManager
            linearLayoutManager?.smoothScrollToPosition(this, null, 0)
        }
    }

    /**
     * Example: with items 3 to 7 visible and adapterPos 5 whose view top is 240 px, the list
     * scrolls by 240 px so item 5 lands at the top; with adapterPos 12 it scrolls until 12 becomes
     * visible; a negative position does nothing.
     */
    private fun scrollToSeeAdapterPos(adapterPos: Int) {
        view?.findViewById<RecyclerView>(R.id.road_map_fragment_recycler_view)?.apply {
            val linearLayoutManager = layoutManager as? LinearLayoutManager
            // -1 is the fallback when there is no linear layout manager, making the range -1..-1
            // so only the else branch can run, and it needs that manager too.
            val firstVisibleItemPosition = linearLayoutManager?.findFirstVisibleItemPosition() ?: -1
            val lastVisibleItemPosition = linearLayoutManager?.findLastVisibleItemPosition() ?: -1

            if (adapterPos in firstVisibleItemPosition..lastVisibleItemPosition) {
                findViewHolderForAdapterPosition(adapterPos)?.let { holder ->
                    val top = holder.itemView.top
                    smoothScrollBy(0, top)
                }
            } else if (adapterPos >= 0) {
                linearLayoutManager?.smoothScrollToPosition(this, null, adapterPos)
            }
        }
    }
}
