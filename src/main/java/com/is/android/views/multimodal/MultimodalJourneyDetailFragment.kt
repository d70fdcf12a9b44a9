/*
 * Shows one journey from a list on a map, with its mode flow and ride-sharing ad details, and lets
 * the user step to neighbouring journeys. newInstance puts the list and the selected journey into
 * the activity-scoped MultimodalAdViewModel and passes the ad context as a string argument.
 * onCreate fetches that same view model. onViewCreated adds a map child fragment and fills the
 * flow and ad views. When the map reports ready, show draws the shape and markers and collects
 * their points in latLngs for centring. Previous/next arrows either open RoadMapFragment or redraw
 * this screen in place.
 */
package com.`is`.android.views.multimodal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.components.layouts.modeline.MultimodalFlowLayout
import com.`is`.android.domain.ridesharing.ad.RideSharingAd
import com.`is`.android.domain.trip.TripParameter
import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.domain.trip.results.Path
import com.`is`.android.sharedextensions.bundleOf
import com.`is`.android.sharedextensions.inflate
import com.`is`.android.tools.MapTools
import com.`is`.android.tools.PolylineTools
import com.`is`.android.tools.Tools
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.ads.AdAdapter
import com.`is`.android.views.base.fragments.GenericMapFragment
import com.`is`.android.views.roadmapv2.RoadMapFragment
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

class MultimodalJourneyDetailFragment : NavigationFragment(), GenericMapFragment.MapReadyListener {

    /**
     * Selects which neighbour of the current journey in viewModel.journeys the map arrows request.
     */
    enum class Direction {
        PREVIOUS, NEXT
    }

    /**
     * Resolved on first use from the argument written by newInstance. It throws if the argument is
     * missing or is not a constant name, so newInstance's toString() must match the enum name for
     * valueOf to round-trip.
     */
    private val adContext: RideSharingAd.Context by lazy {
        val value = arguments?.getString(INTENT_CONTEXT)!!
        RideSharingAd.Context.valueOf(value)
    }

    /**
     * Null until onViewCreated creates it; most uses go through ?. but the add and hide
     * transactions use !!.
     */
    private var mapFragment: GenericMapFragment<*>? = null
    /**
     * Assigned in onCreate, so it is ready before onViewCreated, onMapReady or any click reads it.
     */
    private lateinit var viewModel: MultimodalAdViewModel

    /**
     * Points the camera is fitted to. show clears this list, then show and showAdInMap refill it;
     * center does nothing while it is empty.
     */
    private val latLngs = ArrayList<LatLng>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        // Uses activity scope so this is the instance newInstance filled, provided the hosting
        // activity is the one passed there.
        viewModel = ViewModelProviders.of(activity).get(MultimodalAdViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated without attaching; the result is null when there is no container.
        return container?.inflate(R.layout.multimodal_journey_detail_fragment, false)
    }

    override fun hasToolbar(): ToolbarOptions? = ToolbarOptions(title = getString(R.string.ad_details))
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Passes this as the ready listener, so drawing waits until onMapReady.
        mapFragment = GenericMapFragment.newInstance(this, null)
        childFragmentManager.beginTransaction()
            .add(R.id.map_container, mapFragment!!)
            .commit()
        // With no journey set, the flow and ad views stay empty.
        viewModel.journey?.let { journey ->
            setMultimodalFlow(journey)
            setAdapter(journey)
        }

        view.findViewById<LinearLayout>(R.id.reply_button)?.let { layout ->
            layout.setOnClickListener {
                // Reads the journey at click time, so after in-place navigation the reply targets
                // the journey now shown.
                viewModel.journey?.let { journey ->
                    ISApp.tagManager.track("ad-response", null, null, true)
                    MultimodalReplyActionHelper.replyToJourney(context, journey)
                }
            }
        }
    }

    /**
     * Ignores the googleMap argument and draws through fragment.mapView. The !! below throws if
     * the view model holds no journey.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mapFragment?.let { fragment ->
            fragment.showActionsContainer()
            // Both arrows route to navigateThroughAds with a fixed Direction.
            fragment.setNavigationListeners(previousListener, nextListener)
            val journey = viewModel.journey!!
            show(fragment, journey)
            fragment.setOnActionsListener(object : GenericMapFragment.OnGenericMapActions {
                // Re-fits the camera to the points gathered by the last show.
                override fun onCenterActionClick() {
                    fragment.mapView?.let { map ->
                        center(map)
                    }
                }
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Stops any running camera animation before leaving the screen.
                mapFragment?.mapView?.stopAnimation()
                findNavController().popBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed(): Boolean {
        mapFragment?.mapView?.stopAnimation()
        findNavController().popBack()
        return false
    }

    private fun setMultimodalFlow(journey: Journey) {
        // Clearing first keeps items from the previous journey from piling up when navigating in
        // place.
        view?.findViewById<MultimodalFlowLayout>(R.id.multimodal_flow_layout)?.clear()

        view?.findViewById<MultimodalFlowLayout>(R.id.multimodal_flow_layout)?.build(
            MultimodalFlowLayoutItemFactory().getMultimodalItems(journey)
        )
    }

    private fun setAdapter(journey: Journey) {
        // A new adapter is made on each call. It fills the infoAd view with the first ride-sharing
        // ad result, which may be null when the journey has none.
        val adAdapter = AdAdapter(activity, adContext)

        adAdapter.fillRideSharingAd(
            view?.findViewById<View>(R.id.infoAd),
            journey.firstRideSharingAdResult?.ad
        )
        adAdapter.notifyDataSetChanged()
    }

    private fun show(fragment: GenericMapFragment<*>, journey: Journey) {
        // A detached map fragment has no context, so nothing is cleared or drawn.
        val context = fragment.context ?: return
        val parameters = buildJourneySteps(context, journey)
        val tripShape = TripShapeV2().apply { buildShape(context, journey.steps, true, false) }
        fragment.mapView?.let { mapView ->
            clearMap(mapView)
            latLngs.clear()
            fragment.enableMapPrevious(getPreviousAd() != null)
            fragment.enableMapNext(getNextAd() != null)

            // Without trip parameters the map stays cleared and uncentred, though the arrows are
            // already updated.
            val params = parameters ?: return

            // If the shape was not loaded from the journey, no line, markers or centring happen.
            if (tripShape.shapeLoadedFromJourney()) {
                drawPolyline(context, mapView, tripShape)
                val markerOptionStart = MapTools.getMarkerItemFromPOI(
                    context,
                    params.from,
                    R.drawable.ic_place_start_24dp
                )
                val markerOptionEnd = MapTools.getMarkerItemFromPOI(
                    context,
                    params.to,
                    R.drawable.ic_place_end_24dp
                )
                mapView.addMarker(markerOptionStart)
                mapView.addMarker(markerOptionEnd)
                latLngs.addAll(tripShape.fullPoints)
                // Ad journeys add their ride-sharing path, which can add more points to latLngs.
                if (journey.isJourneyRideSharingAd) {
                    val adPath = journey.firstRideSharingAdPath
                    showAdInMap(mapView, adPath)
                }

                // Centres only after every point, including ad points, is collected.
                center(mapView)
            }
        }

    }

    /**
     * Hands the app-wide trip parameters to journey.buildSteps, then reads them again from
     * Contents; the result may be null.
     */
    private fun buildJourneySteps(context: Context, journey: Journey): TripParameter? {
        journey.buildSteps(context, Contents.get().tripParameters)
        return Contents.get().tripParameters
    }

    private fun clearMap(map: GoogleMap) {
        map.clear()
    }

    /**
     * Resets map padding to zero, then fits all collected points using the ad padding dimension;
     * it does nothing when the list is empty.
     */
    fun center(map: GoogleMap) {
        if (latLngs.isNotEmpty()) {
            map.setPadding(0, 0, 0, 0)
            MapTools.centerMap(
                latLngs,
                map,
                true,
                resources.getDimensionPixelSize(R.dimen.padding_level_ad)
            )
        }
    }

    private fun drawPolyline(context: Context, map: GoogleMap, tripShape: TripShapeV2) {
        // Draws walk, bike, extended-info and public-transport lines, then markers on the full
        // path points.
        tripShape.let { tripShape ->
            PolylineTools.drawWalkPolyline(map, tripShape.pathsPointsWalk, context)
            PolylineTools.drawBikePolyline(map, tripShape.pathsPointsBike, context)
            PolylineTools.drawExtendedInfoPolyline(
                map,
                tripShape.extendedPathPoints,
                tripShape.fullPoints,
                tripShape.extendedPathSectionInfos,
                context
            )
            PolylineTools.drawPTPolylineV2(map, tripShape.pathsPointsTC, context)
            PolylineTools.drawMarkerOptions(map, tripShape.pathFullPoints)
        }
    }

    private fun showAdInMap(map: GoogleMap, adPath: Path) {

        // Only the read-only details context shows meeting and drop-off points and the car path;
        // other contexts keep just the base shape.
        if (RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS == adContext) {
            val markerOptionsStart = MapTools.getMarkerItemFromStop(
                context,
                adPath.start,
                getString(R.string.rendez_vous_matching_point_text),
                Tools.color(R.color.is_start_point)
            )
            val markerOptionsEnd = MapTools.getMarkerItemFromStop(
                context,
                adPath.end,
                getString(R.string.depose_matching_point_text),
                Tools.color(R.color.is_end_point)
            )
            map.addMarker(markerOptionsStart)
            map.addMarker(markerOptionsEnd)
            // Adds both stop positions so centring includes the meeting and drop-off points.
            latLngs.add(markerOptionsStart.position)
            latLngs.add(markerOptionsEnd.position)
            // An empty or missing shape is skipped. Otherwise the decoded car points are drawn in
            // blue and added to the centring points, unless decoding yields nothing or the
            // fragment has no context.
            adPath.shape?.takeIf { it.isNotEmpty() }?.let { shape ->
                context?.let {
                    val listCarShapePoints = MapTools.decode(adPath.shape)
                    listCarShapePoints?.takeIf { carPoints -> carPoints.isNotEmpty() }?.let { carPoints ->
                        PolylineTools.drawPolyline(
                            map,
                            it,
                            carPoints,
                            R.color.is_blue
                        )
                        latLngs.addAll(carPoints)
                    }
                }
            }
        }
    }

    // =============================================================================
    // == NAVIGATION METHODS =======================================================
    // =============================================================================
    private fun navigateThroughAds(direction: Direction) {
        // With no neighbour in that direction, the click does nothing.
        getAdFromDirection(direction)?.let { journey ->
            mapFragment?.mapView?.stopAnimation()
            // Ride-sharing journeys open in RoadMapFragment. The map is hidden with commitNow, so
            // that is done before the replace, and the list index is passed, or 0 when there is no
            // list.
            if (journey.isJourneyRideSharing) {
                childFragmentManager
                    .beginTransaction()
                    .hide(mapFragment!!)
                    .commitNow()
                findNavController().replace(
                    RoadMapFragment.newInstance(
                        null,
                        journey.journeyType,
                        viewModel.journeys?.indexOf(journey) ?: 0
                    )
                )
            }
            else {
                // The view model is updated first because show computes the arrow states from
                // viewModel.journey; otherwise they would reflect the old journey.
                viewModel.journey = journey
                setMultimodalFlow(journey)
                setAdapter(journey)
                mapFragment?.let { fragment ->
                    show(fragment, journey)
                }
            }
        }
    }

    private fun getAdFromDirection(direction: Direction) = when (direction) {
        Direction.PREVIOUS -> getPreviousAd()
        Direction.NEXT -> getNextAd()
    }

    private val previousListener = View.OnClickListener {
        navigateThroughAds(Direction.PREVIOUS)
    }

    private val nextListener = View.OnClickListener {
        navigateThroughAds(Direction.NEXT)
    }

    /**
     * Neighbours are found by indexOf, so duplicates resolve to the first match. If the current
     * journey is not in the list, indexOf gives -1: previous is getOrNull(-2), which is null, and
     * next is the first element.
     */
    private fun getPreviousAd() = viewModel.journeys?.let {
        it.getOrNull(it.indexOf(viewModel.journey) - 1)
    }

    private fun getNextAd() = viewModel.journeys?.let {
        it.getOrNull(it.indexOf(viewModel.journey) + 1)
    }

    companion object {
        const val INTENT_CONTEXT = "intent_ad_context"
        /**
         * Writes the list and selected journey into main's view model before the fragment exists,
         * so the fragment must be hosted by that same activity.
         */
        fun newInstance(
            main: MainCalbeRio,
            context: RideSharingAd.Context,
            journeys: List<Journey>,
            journey: Journey
        ): Fragment {
            ViewModelProviders.of(main).get(MultimodalAdViewModel::class.java)
                .apply {
                    this@apply.journeys = journeys
                    this@apply.journey = journey
                }
            return MultimodalJourneyDetailFragment().apply {
                // The context is passed as its toString() text and parsed back by adContext.
                arguments = bundleOf(
                    INTENT_CONTEXT to context.toString()
                )
            }
        }
    }
}
