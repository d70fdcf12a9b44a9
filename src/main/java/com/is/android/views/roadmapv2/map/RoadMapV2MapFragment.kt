/*
 * Shows the current trip's route on a Google map and keeps it in step with the activity-shared
 * RoadMapViewModel, which also serves as this fragment's listener for the previous and next
 * journey buttons. Observers set up in onActivityCreated redraw the map on every trip-shape
 * change, show or hide the two journey buttons, and add or remove the geofence circles of a
 * developer option. A redraw clears the map, draws each path kind through PolylineTools, then fits
 * the camera to the full point list. A redraw also runs once the map is ready, after the location
 * dot is set up.
 */
package com.`is`.android.views.roadmapv2.map

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.tools.MapTools
import com.`is`.android.tools.PolylineTools
import com.`is`.android.tools.Tools
import com.`is`.android.views.base.fragments.GenericMapFragment
import com.`is`.android.views.guiding.geofencing.GuidingGeofencingHelper
import com.`is`.android.views.roadmapv2.RoadMapViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Map fragment of the roadmap.
 */
class RoadMapV2MapFragment : GenericMapFragment<Any>(), GenericMapFragment.OnGenericMapActions {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so the roadmap's other screens read
     * and change the same state.
     */
    private val viewModel by sharedViewModel<RoadMapViewModel>()
    /**
     * Null until onCreate, so the button clicks go through safe calls and do nothing before then.
     */
    private var mapListener: RoadMapV2MapListener? = null

    /**
     * Circles currently drawn for the geofence option; null or empty means none are tracked.
     */
    private var geofencesCircles: MutableList<Circle>? = null

    companion object {
        /**
         * Create a new instance of this [RoadMapV2MapFragment].
         */
        fun newInstance(liteMode: Boolean): RoadMapV2MapFragment = RoadMapV2MapFragment().apply {
            setLiteMode(liteMode)
        }
    }

    override fun enableMapNext(enable: Boolean) {
        // When the view is null (before onCreateView or after the view is destroyed), this does
        // nothing. GONE also frees the button's space.
        view?.findViewById<ImageButton>(R.id.map_next)?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun enableMapPrevious(enable: Boolean) {
        view?.findViewById<ImageButton>(R.id.map_previous)?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapListener = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here, because the view returned by initAndWrapView becomes the fragment's
        // view, not v itself.
        val v = inflater.inflate(R.layout.roadmap_v2_map_fragment, container, false)
        initViews(v)

        return initAndWrapView(v)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this fragment for the base class's map actions, which is how
        // onCenterActionClick is reached.
        this.setOnActionsListener(this)

        view.findViewById<ImageButton>(R.id.map_previous)?.setOnClickListener {
            mapListener?.selectPreviousJourney()
        }
        view.findViewById<ImageButton>(R.id.map_next)?.setOnClickListener {
            mapListener?.selectNextJourney()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // These three observers use the fragment as owner and are removed by hand in
        // onDestroyView. The geofence observer uses viewLifecycleOwner, which clears it with the
        // view.
        viewModel.currentTripShape.observe(this, Observer<TripShapeV2?> {
            manageMap()
        })

        viewModel.isPreviousJourneyButtonEnabled.observe(this, Observer<Boolean?> {
            // Null values are ignored, leaving the button as it was.
            if (it != null) enableMapPrevious(it)
        })

        viewModel.isNextJourneyButtonEnabled.observe(this, Observer<Boolean?> {
            if (it != null) enableMapNext(it)
        })

        viewModel.devOptionHighlightGeofences.observe(viewLifecycleOwner, Observer<Boolean?> {
            if (it != null) updateDevOptionHighlightGeofences(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewModel.currentTripShape.removeObservers(this)
        viewModel.isPreviousJourneyButtonEnabled.removeObservers(this)
        viewModel.isNextJourneyButtonEnabled.removeObservers(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // Deferred to the view's message queue so the work runs after this callback returns. If
        // the view is already gone, nothing runs.
        view?.post {
            setMyLocationEnabled()
            manageMap()
        }
    }

    fun centerMap(currentTripShape: TripShapeV2) {
        // The padding conversion needs a live activity, so a detached or finishing fragment skips
        // centering.
        val activity = activity ?: return
        if (activity.isFinishing) return

        // An empty point list leaves the camera where it is.
        if (currentTripShape.fullPoints.isNotEmpty()) {
            try {
                MapTools.centerMap(
                    currentTripShape.fullPoints,
                    getMapView(),
                    true,
                    Tools.convertDpToPixel(48f, activity).toInt()
                )
            } catch (e: Exception) {
                // Any failure while moving the camera is printed and swallowed, so a redraw never
                // crashes on centering.
                e.printStackTrace()
            }
        }
    }

    /**
     * Redraw the current trip shape on the map and center on it.
     */
    private fun manageMap() {
        // Before the map is ready there is nothing to draw on.
        if (getMapView() == null) return

        getMapView().clear()
        // The clear happens before this check, so a null shape leaves an empty map.
        val currentTripShape = viewModel.currentTripShape.value ?: return

        activity?.let {
            drawPolylineFromData(it, currentTripShape)
        }

        centerMap(currentTripShape)
    }

    private fun updateDevOptionHighlightGeofences(status: Boolean) {
        // Circles are drawn only when the list is null or empty and the flag is on, so switching
        // the flag on again after the off branch draws them anew.
        if (geofencesCircles.isNullOrEmpty() && status) {
            // add all
            geofencesCircles = mutableListOf()
            // Same red for both. The stroke alpha a0 is more opaque than the fill alpha 80, so
            // each circle's edge shows over its body.
            val strokeColor = Color.parseColor("#a0FF0000")
            val fillColor = Color.parseColor("#80FF0000")
            val radius = GuidingGeofencingHelper.GEOFENCE_RADIUS_IN_METERS.toDouble()

            // One circle per stop known when the option turns on. Stops added later appear only
            // after the option is switched off and on again.
            viewModel.getGeofencesStops().forEach { stop ->
                geofencesCircles?.let {
                    it.add(getMapView().addCircle(
                        CircleOptions()
                            .center(LatLng(stop.lat, stop.lon))
                            .radius(radius)
                            .strokeColor(strokeColor)
                            .strokeWidth(Tools.convertDpToPixel(2f, context))
                            .fillColor(fillColor)
                    ))
                }
            }
        } else if (!status) {
            // remove all
            geofencesCircles?.forEach {
                it.remove()
            }
            // Reset to null so the next switch-on passes the null-or-empty check and draws again.
            geofencesCircles = null
        }
    }

    /**
     * Draw the journey on the map.
     * @param context Android [Context].
     * @param currentTripShape the [TripShapeV2] to draw.
     */
    private fun drawPolylineFromData(context: Context, currentTripShape: TripShapeV2) {
        // Only shapes loaded from a journey are drawn. Any other shape leaves the map as manageMap
        // cleared it.
        if (currentTripShape.shapeLoadedFromJourney()) {
            PolylineTools.drawWalkPolyline(getMapView(), currentTripShape.pathsPointsWalk, context)
            PolylineTools.drawExitDirectionPolyline(getMapView(), currentTripShape.pathsPointsExitDirection, context)
            PolylineTools.drawBikePolyline(getMapView(), currentTripShape.pathsPointsBike, context)
            PolylineTools.drawExtendedInfoPolyline(
                getMapView(),
                currentTripShape.extendedPathPoints,
                currentTripShape.fullPoints,
                currentTripShape.extendedPathSectionInfos,
                context
            )
            PolylineTools.drawPTPolylineV2(getMapView(), currentTripShape.pathsPointsTC, context)
            PolylineTools.drawCarPolyline(getMapView(), currentTripShape.pathPointsCar, context)
            PolylineTools.drawFlightPolyline(getMapView(), currentTripShape.pathsPointsFlight, context)
            // Markers are placed along pathFullPoints after all the line kinds.
            PolylineTools.drawMarkerOptions(getMapView(), currentTripShape.pathFullPoints)
        }
    }

    /**
     * Set up the blue dot on the map.
     */
    @SuppressLint("MissingPermission")
    private fun setMyLocationEnabled() {
        // Every check must pass before the dot is enabled. The location-permission check is why
        // the lint warning is suppressed.
        if (isAdded && Contents.get().inBounds() && getMapView() != null && Tools.hasLocationPermission(activity)) {
            mapView.isMyLocationEnabled = true
        }
    }

    /**
     * Centers the map on the given [Step]
     * @param step the [Step] to center on.
     */
    fun centerOnStep(step: Step?) {
        // Stays true when step is null or has neither from nor toStop. Only then is the debug line
        // logged.
        var isNull = true

        step?.let {
            // The gate tests from and toStop, while the point list takes from, to and every
            // decoded routeProjection segment. For example, from plus two segments of 5 points
            // give 7 positions.
            if (it.from != null || it.toStop != null) {
                isNull = false

                val positions = arrayListOf<LatLng>()
                it.from?.let { from ->
                    positions.add(from.position)
                }
                it.to?.let { to ->
                    positions.add(to.position)
                }
                it.routeProjection?.let { projection ->
                    projection.forEach { p ->
                        positions.addAll(MapTools.decode(p))
                    }
                }

                // activity!! throws if the fragment is detached when this is called.
                MapTools.centerMap(
                    positions,
                    mapView,
                    true,
                    this.activity!!.resources.getDimensionPixelSize(R.dimen.padding_level_roadmap)
                )
            }
        }
        if (isNull) Timber.d("all null")
    }

    override fun onCenterActionClick() {
        // With no current shape, the center button does nothing.
        viewModel.currentTripShape.value?.let {
            centerMap(it)
        }
    }

}
