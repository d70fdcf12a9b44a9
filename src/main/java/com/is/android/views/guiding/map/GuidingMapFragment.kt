/*
 * Shows the guiding trip on a map and keeps the camera on what the guidance is currently doing.
 * The fragment observes view models shared with the hosting activity. Trip arguments lead to shape
 * building and polyline drawing. A step change re-centers on that step's positions. Bike
 * navigation progress zooms to the snapped location. The visible card height sets the map's bottom
 * padding and then re-centers after a short delay. A developer option toggles red circles around
 * geofenced stops. Drawing needs both the trip arguments and a ready map, so updateTrip is reached
 * from the argument observer and from onMapReady, and it does nothing while mapView is null.
 */
package com.`is`.android.views.guiding.map

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.`is`.android.R
import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.tools.MapTools
import com.`is`.android.tools.PolylineTools
import com.`is`.android.tools.Tools
import com.`is`.android.views.base.fragments.GenericMapFragment
import com.`is`.android.views.guiding.BikeGuidingViewModel
import com.`is`.android.views.guiding.GuidingActivity
import com.`is`.android.views.guiding.GuidingArgs
import com.`is`.android.views.guiding.GuidingViewModel
import com.`is`.android.views.guiding.model.GuidingStep
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import timber.log.Timber

class GuidingMapFragment : GenericMapFragment<Any>(), GenericMapFragment.OnGenericMapActions {
    /**
     * Created on the first padding change and reused, so the same instance can be removed from the
     * handler to cancel a pending re-center.
     */
    private var updatePaddingRunnable: Runnable? = null
    /**
     * Positions from the last centerOnStep call, reused to re-center after the bottom padding
     * changes.
     */
    private var lastStepPositions: ArrayList<LatLng>? = null
    private val handler = Handler()
    /**
     * Set once polylines are drawn, so a later trip-argument emission does not redraw them;
     * onMapReady still redraws through updateTrip.
     */
    private var shapeDrawn = false

    // View models are shared with the hosting activity
    private val sharedViewModel: GuidingViewModel by lazy {
        getSharedViewModel<GuidingViewModel>()
    }

    private val bikeGuidingViewModel: BikeGuidingViewModel by lazy {
        getSharedViewModel<BikeGuidingViewModel>()
    }

    private var currentStep: GuidingStep? = null

    //geofences
    private var geofencesCircles: MutableList<Circle>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.generic_map_fragment, container, false)
        initViews(view)
        return initAndWrapView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideActionsContainer()
        setOnActionsListener(this)
        // Re-centers only when the emitted step is not equal to the stored one, so repeated
        // emissions of the same step leave the camera where the user moved it.
        sharedViewModel.currentStep.observe(viewLifecycleOwner, Observer {
            it?.let { step ->
                if (currentStep != step) {
                    currentStep = step
                    centerOnStep(currentStep)
                }
            }
        })
        sharedViewModel.currentCardHeightVisible.observe(viewLifecycleOwner, Observer {
            it?.let { updatePaddingBottom(it) }
        })
        sharedViewModel.devOptionHighlightGeofences.observe(viewLifecycleOwner, Observer {
            it?.let { updateDevOptionHighlightGeofences(it) }
        })

        bikeGuidingViewModel.bikeNavigationProgress.observe(viewLifecycleOwner, Observer {
            if (mapView != null) {
                if (it != null) {
                    // Snapped coordinates are stored as a pair and converted to doubles for
                    // LatLng.
                    MapTools.zoomToPosition(
                        LatLng(
                            it.snappedLocation.first.toDouble(),
                            it.snappedLocation.second.toDouble()
                        ),
                        mapView,
                        true
                    )
                } else {
                    // When progress becomes null, the camera falls back to the current step.
                    sharedViewModel.currentStep.value?.let { centerOnStep(it) }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment as owner in onCreate, so arguments can arrive before the view
        // exists; the shape is built then, and drawing waits for the map.
        sharedViewModel.guidingRoadMapArgs.observe(this, Observer {
            if (it != null) {
                initFragment(it)
            }
        })
    }

    private fun initFragment(args: GuidingArgs?) {
        args?.let {
            buildShapesIfNeeded(requireContext())
            if (!shapeDrawn) activity?.let { actv -> updateTrip(actv) }
        }
    }

    /**
     * Forwards the geofence flag from the activity intent to the view model, and the observer set
     * up in onViewCreated applies it; a missing extra posts null, which that observer ignores.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        super.onMapReady(googleMap)
        activity?.let {
            if (it is GuidingActivity) {
                val isHighlightGeofences =
                    it.intent.extras?.getBoolean(GuidingActivity.INTENT_OPTIONS_GEOFENCES)
                sharedViewModel.devOptionHighlightGeofences.postValue(isHighlightGeofences)
            }
            setupUiSettings()
            updateTrip(it)
        }
    }

    @SuppressLint("MissingPermission")
    fun setupUiSettings() {
        // Called from onMapReady, so it also guards against a detached fragment or an unset map.
        if (!isAdded || mapView == null) {
            return
        }
        activity?.let {
            if (Tools.hasLocationPermission(it)) {
                mapView?.run {
                    // Shows the location dot but hides its button, and locks rotation and tilt.
                    isMyLocationEnabled = true

                    uiSettings.isMyLocationButtonEnabled = false
                    uiSettings.isRotateGesturesEnabled = false
                    uiSettings.isTiltGesturesEnabled = false
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels a delayed re-center so it does not run while the fragment is paused.
        updatePaddingRunnable?.let { handler.removeCallbacks(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bikeGuidingViewModel.bikeNavigationProgress.removeObservers(this)
    }

    /**
     * Fits the whole trip with 48dp padding; it is skipped when the activity is finishing or the
     * shape has no points.
     */
    fun centerMap() {
        activity?.let { actv ->
            if (actv.isFinishing) return
            sharedViewModel.guidingRoadMapArgs.value?.let {
                it.tripShapes?.let { shape ->
                    if (shape.fullPoints.isNotEmpty()) {
                        MapTools.centerMap(
                            shape.fullPoints, mapView,
                            true, Tools.convertDpToPixel(48f, actv).toInt()
                        )
                    }
                }
            }
        }
    }

    private fun updateTrip(c: Context) {
        if (mapView == null) return
        // Clears every map overlay before drawing, so repeated calls do not stack polylines.
        mapView!!.clear()
        drawPolylineFromData(c)
    }

    private fun buildShapesIfNeeded(c: Context) {
        // Builds a TripShapeV2 from the journey steps and stores it on the arguments, where
        // drawPolylineFromData and centerMap read it.
        if (!sharedViewModel.isCurrentShapeBuilt) {
            sharedViewModel.guidingRoadMapArgs.value?.let {
                it.tripShapes = TripShapeV2().apply {
                    buildShape(c, it.journey.steps, true, true)
                }
            }
        }
    }

    private fun drawPolylineFromData(c: Context?) {
        val shape = sharedViewModel.guidingRoadMapArgs.value?.tripShapes
        // Draws only when the shape reports it was loaded from the journey and a context exists;
        // the shapeDrawn flag is set only in that case.
        if (shape != null && shape.shapeLoadedFromJourney() && c != null) {
            PolylineTools.drawWalkPolyline(mapView, shape.pathsPointsWalk, c)
            PolylineTools.drawExitDirectionPolyline(mapView, shape.pathsPointsExitDirection, c)
            PolylineTools.drawBikePolyline(mapView, shape.pathsPointsBike, c)
            PolylineTools.drawExtendedInfoPolyline(
                mapView,
                shape.extendedPathPoints,
                shape.fullPoints,
                shape.extendedPathSectionInfos,
                c
            )
            PolylineTools.drawPTPolylineV2(mapView, shape.pathsPointsTC, c)
            PolylineTools.drawCarPolyline(mapView, shape.pathPointsCar, c)
            PolylineTools.drawFlightPolyline(mapView, shape.pathsPointsFlight, c)
            PolylineTools.drawMarkerOptions(mapView, shape.pathFullPoints)
            shapeDrawn = true
        }
    }

    private fun updateDevOptionHighlightGeofences(draw: Boolean) {
        // Circles are created only when none exist and drawing is requested, so repeated true
        // values do not add duplicates.
        if (geofencesCircles.isNullOrEmpty()) {
            if (draw && mapView != null) {
                geofencesCircles = mutableListOf()
                // Semi-transparent red fill with a more opaque stroke; CircleOptions radius is in
                // meters.
                val colorFill = Color.parseColor("#80FF0000")
                val strokeColor = Color.parseColor("#a0FF0000")
                val strokeWidth = Tools.convertDpToPixel(2f, context)
                val radius = 51.0

                for (g in sharedViewModel.geofencesStops) {
                    geofencesCircles?.add(
                        mapView!!.addCircle(
                            CircleOptions()
                                .center(LatLng(g.lat!!, g.lon!!))
                                .radius(radius)
                                .strokeColor(strokeColor)
                                .strokeWidth(strokeWidth)
                                .fillColor(colorFill)
                        )
                    )
                }
            }
        }

        // Removing the circles and nulling the list lets a later true value rebuild them.
        if (!draw) {
            geofencesCircles?.forEach { it.remove() }
            geofencesCircles = null
        }
    }

    private fun centerOnStep(step: GuidingStep?) {
        // Steps with neither a from nor a toStop are only logged.
        if (step is GuidingStep && (step.step.from != null || step.step.toStop != null)) {
            val positions: ArrayList<LatLng> = arrayListOf()
            // The Departure branch precedes the PublicTransport branch, so a Departure that is
            // also a PublicTransport is matched by the first one.
            when (step) {
                is GuidingStep.PublicTransport.Departure -> {
                    positions.add(step.station.position)
                }
                is GuidingStep.PublicTransport -> {
                    positions.add(step.from.position)
                    positions.add(step.to.position)
                    step.routeProjection?.forEach {
                        // Each route projection is an encoded polyline decoded into points, so the
                        // camera fits the whole path and not only the endpoints.
                        positions.addAll(MapTools.decode(it))
                    }
                }
                is GuidingStep.Walk -> {
                    positions.add(step.fromStop.position)
                    positions.add(step.toStop.position)
                    step.routeProjection?.forEach {
                        positions.addAll(MapTools.decode(it))
                    }
                }
                is GuidingStep.Bike.SharedBike -> {
                    // Bike legs are framed only by their decoded route projections.
                    step.routeProjection?.forEach {
                        positions.addAll(MapTools.decode(it))
                    }
                }
                is GuidingStep.Bike.PrivateBike -> {
                    step.routeProjection?.forEach {
                        positions.addAll(MapTools.decode(it))
                    }
                }
                is GuidingStep.Bike.BikeSharingStation -> {
                    positions.add(step.invoke().position)
                }
                is GuidingStep.BasicStep -> {}
            }
            MapTools.centerMap(
                positions, mapView, true,
                resources.getDimensionPixelSize(R.dimen.padding_level_roadmap)
            )
            // Kept so updatePaddingBottom can re-center on the same positions after the card
            // height changes.
            lastStepPositions = positions
        } else Timber.d("all null")
    }

    companion object {
        fun newInstance(): GuidingMapFragment {
            return GuidingMapFragment()
        }
    }

    override fun onCenterActionClick() {
        centerMap()
    }

    private var maxBottomPadding: Int = 0
    /**
     * Applies the padding at once, then re-centers 60 ms after the last call. Calls at 0, 20 and
     * 40 ms cancel each earlier post and give one re-center at 100 ms.
     */
    private fun updatePaddingBottom(paddingBottom: Int) {
        updateGoogleMapPadding(paddingBottom)
        if (updatePaddingRunnable == null) {
            updatePaddingRunnable = Runnable {
                lastStepPositions?.let {
                    MapTools.centerMap(
                        it, mapView, true,
                        resources.getDimensionPixelSize(R.dimen.padding_level_roadmap)
                    )
                }
            }
        } else {
            handler.removeCallbacks(updatePaddingRunnable!!)
        }
        handler.postDelayed(updatePaddingRunnable, 60)
    }

    private fun updateGoogleMapPadding(paddingBottom: Int) {
        // The cap is computed once as the view height minus 150dp. It stays 0, and is retried,
        // while the view has no height. For example, a 2000px view at density 3 gives 2000 − 450 =
        // 1550px.
        if (maxBottomPadding == 0) {
            maxBottomPadding = view?.let {
                if (it.height > 0) {
                    it.height - Tools.convertDpToPixel(150f, context).toInt()
                } else {
                    0
                }
            } ?: run { 0 }
        }
        val maxPaddingBottom = maxBottomPadding

        // With that cap of 1550, a 1800px card yields 1550px padding; with no cap, the card height
        // is used as given.
        val finalPaddingBottom = if (maxPaddingBottom > 0) {
            minOf(maxPaddingBottom, paddingBottom)
        } else {
            paddingBottom
        }
        // Bottom padding makes the map keep its center and camera fits above the card.
        googleMap!!.setPadding(0, 0, 0, finalPaddingBottom)
    }
}
