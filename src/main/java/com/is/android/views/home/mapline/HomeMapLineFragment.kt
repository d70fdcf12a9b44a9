/*
 * Shows one line's routes and live vehicle positions on a map, with a chooser to switch lines and
 * a list of next departures for a tapped route end. The selected line id comes from saved state,
 * then preferences, then the first known line, and is written back to preferences whenever the
 * chooser returns one. Destination data drives drawMap, which redraws routes and then vehicles,
 * while journey data drives drawVehicles alone. A handler re-requests vehicle journeys every 30
 * seconds between onResume and onPause. Both draw paths return early until onMapReady has stored
 * the map.
 */
package com.`is`.android.views.home.mapline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.components.drawable.line.LineIconViewV2
import com.`is`.android.domain.network.location.Destination
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.tools.InjectorUtils
import com.`is`.android.tools.MapTools
import com.`is`.android.tools.Tools
import com.`is`.android.views.base.fragments.GenericMapFragment
import com.`is`.android.views.home.mapline.lineselector.MapLineSelectorActivity
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

/**
 * Home of the map-line networks: the map shows the routes of one line toward its destinations and
 * the live vehicles of that line; the line is chosen with MapLineSelectorActivity and remembered.
 */
open class HomeMapLineFragment : NavigationFragment(), GenericMapFragment.MapReadyListener {

    /**
     * Set in onCreate; the refresh loop and the observers use it, so they only work after onCreate
     * has run.
     */
    private lateinit var viewModel: HomeMapLineViewModel
    /**
     * Null until onMapReady; until then drawMap and drawVehicles do nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Compared with Line.id and Destination.lineId. When no source gives an id it stays null, no
     * line matches, and only destinations without a lineId are drawn.
     */
    private var selectedLineId: String? = null
    /**
     * Only vehicle markers are kept here, so drawVehicles can remove them while the route
     * polylines and end markers stay.
     */
    private val vehicleMarkers = mutableListOf<Marker>()
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private val refreshHandler = Handler()
    /**
     * Fetches vehicle journeys now and schedules itself again REFRESH_DELAY_MS later, so it loops
     * until onPause removes it.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            viewModel.getRealTimeVehiculeJourneys()
            refreshHandler.postDelayed(this, REFRESH_DELAY_MS)
        }
    }

    /**
     * Null if the layout has no departures list; showNextDepartures then does nothing.
     */
    private var nextDeparturesList: RecyclerView? = null

    /**
     * Options of the embedded map; networks override it to lock the map down.
     */
    open fun getMapOptions(): GenericMapFragment.MapOptions? = GenericMapFragment.MapOptions()

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions.Builder()
        .setTitle(getString(R.string.app_name))
        .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        // Priority is saved state, then the stored preference, then the first line of lineManager.
        // For example, on a first launch the first line's id is used; after the chooser returns
        // "B" the preference holds "B", so the next launch starts on B.
        selectedLineId = savedInstanceState?.getString(MapLineSelectorActivity.INTENT_KEY_SELECTED_LINE_ID)
            ?: PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SELECTED_LINE, null)
                    ?: Contents.get().lineManager.lines?.firstOrNull()?.id
        viewModel = ViewModelProviders.of(this, InjectorUtils.getHomeMapLineViewModelFactory(context))
            .get(HomeMapLineViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.home_map_line_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reuses the map fragment that childFragmentManager restores after recreation and only
        // creates and commits one when none exists, so a configuration change does not stack two
        // maps. setCallbackReady runs in both cases so a restored map reports to this new
        // instance.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map_line_map_container) as? GenericMapFragment<*>
            ?: GenericMapFragment.newInstance(this, getMapOptions()).also {
                childFragmentManager.beginTransaction().replace(R.id.map_line_map_container, it).commit()
            }
        mapFragment.setCallbackReady(this)

        nextDeparturesList = view.findViewById<RecyclerView>(R.id.map_line_next_departures)?.apply {
            layoutManager = LinearLayoutManager(context)
        }
        // The chooser gets the current id, or an empty string when there is none; its answer comes
        // back through onActivityResult.
        view.findViewById<View>(R.id.map_line_selector_button).setOnClickListener {
            startActivityForResult(
                MapLineSelectorActivity.getIntent(it.context, selectedLineId ?: ""),
                MapLineSelectorActivity.REQUEST_CODE_CHANGE_MAP_LINE
            )
        }
        // Runs here because bindSelectedLine needs the view, which is only available from this
        // point.
        bindSelectedLine()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are tied to viewLifecycleOwner and stop when the view is destroyed. Errors
        // arrive as one-shot events, so observing again after recreation does not show the same
        // toast twice.
        viewModel.destination.observe(viewLifecycleOwner, Observer { drawMap() })
        viewModel.journeyDestination.observe(viewLifecycleOwner, Observer { drawVehicles(it) })
        viewModel.failureDestination.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { showError(it) }
        })
        viewModel.failureJourneyDestination.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { showError(it) }
        })
    }

    override fun onResume() {
        super.onResume()
        // Posting with no delay fetches at once on every resume, then every 30 seconds.
        refreshHandler.post(refreshRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Stops the loop; without this the runnable would keep fetching while the fragment is
        // paused.
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(MapLineSelectorActivity.INTENT_KEY_SELECTED_LINE_ID, selectedLineId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored, and a result without the extra
        // returns with no change.
        if (requestCode == MapLineSelectorActivity.REQUEST_CODE_CHANGE_MAP_LINE && resultCode == Activity.RESULT_OK) {
            val lineId = data?.getStringExtra(MapLineSelectorActivity.INTENT_KEY_SELECTED_LINE_ID) ?: return
            selectedLineId = lineId
            context?.let {
                PreferenceManager.getDefaultSharedPreferences(it).edit().putString(PREF_SELECTED_LINE, lineId).apply()
            }
            // Order matters: the header is rebound, the routes are redrawn from the current
            // destination data (this also redraws the vehicles already loaded, filtered to the new
            // line), and then fresh journeys are requested.
            bindSelectedLine()
            drawMap()
            viewModel.getRealTimeVehiculeJourneys()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // Only route-end markers carry a Destination tag, so taps on vehicle markers are ignored.
        // Returning false keeps the map's default marker behaviour.
        googleMap.setOnMarkerClickListener { marker ->
            (marker.tag as? Destination)?.let { showNextDepartures(it) }
            false
        }
        // Draws data that arrived before the map was ready.
        drawMap()
    }

    /**
     * Searches lineManager on every call; null when the id is unknown or no lines are loaded.
     */
    private fun selectedLine(): Line? = Contents.get().lineManager.lines?.firstOrNull { it.id == selectedLineId }

    private fun bindSelectedLine() {
        val view = view ?: return
        val line = selectedLine()
        // Falls back to the chooser title and hides the icon when no line matches.
        view.findViewById<TextView>(R.id.map_line_name).text = line?.lname ?: getString(R.string.map_line_selector_title)
        view.findViewById<LineIconViewV2>(R.id.map_line_icon).apply {
            visibility = if (line == null) View.GONE else View.VISIBLE
            line?.let { build(it.id, it.lineColor, it.textLineColor, it.sname) }
        }
        // Hides the departures list because any departures shown belong to the previous line.
        nextDeparturesList?.visibility = View.GONE
    }

    /**
     * Draws the route of each destination of the selected line, with a marker at its end.
     */
    private fun drawMap() {
        // Needs both the map and an attached context.
        val map = googleMap ?: return
        val context = context ?: return
        // map.clear also removes the vehicle markers, so their handles are dropped to keep
        // drawVehicles from removing markers that are already gone.
        map.clear()
        vehicleMarkers.clear()
        // Destinations without a lineId are kept whatever line is selected.
        val destinations = viewModel.destination.value?.filter { it.lineId == null || it.lineId == selectedLineId }
        if (destinations.isNullOrEmpty()) return
        val bounds = LatLngBounds.Builder()
        var hasPoints = false
        for (destination in destinations) {
            // A destination with no shape, or one that decodes to no points, is skipped: it draws
            // nothing and adds nothing to the bounds.
            val path = destination.shape?.let { MapTools.decode(it) }
            if (path.isNullOrEmpty()) continue
            map.addPolyline(PolylineOptions().addAll(path).width(context.dp2px(4).toFloat()).color(lineColor(destination)))
            // The end marker sits on the last point of the route and is tagged with its
            // destination for the click listener.
            map.addMarker(MarkerOptions().position(path.last()).title(destination.display))?.tag = destination
            path.forEach { bounds.include(it) }
            hasPoints = true
        }
        // LatLngBounds.Builder.build throws when no point was included, hence the hasPoints guard.
        // The camera only moves once the map has loaded, because newLatLngBounds needs the map's
        // laid-out size; the padding is 32 dp.
        if (hasPoints) {
            map.setOnMapLoadedCallback {
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds.build(), context.dp2px(32)))
            }
        }
        // Puts the vehicles back, because clear removed them.
        drawVehicles(viewModel.journeyDestination.value)
    }

    /**
     * Puts a marker on each live vehicle of the selected line, titled with its destination.
     */
    private fun drawVehicles(lines: List<Line>?) {
        val map = googleMap ?: return
        // Removes only the previous vehicle markers, leaving the routes in place.
        vehicleMarkers.forEach { it.remove() }
        vehicleMarkers.clear()
        // Keeps only entries for the selected line. Each return@forEach skips just the one vehicle
        // that lacks a position or coordinate.
        lines?.filter { it.id == selectedLineId }?.forEach { line ->
            line.destinations?.forEach { destination ->
                destination.vehicleJourneys?.forEach { vehicle ->
                    val position = vehicle.position ?: return@forEach
                    val latitude = position.latitude ?: return@forEach
                    val longitude = position.longitude ?: return@forEach
                    map.addMarker(
                        MarkerOptions().position(LatLng(latitude, longitude))
                            .title(destination.display)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mode_bus_map))
                    )?.let { vehicleMarkers.add(it) }
                }
            }
        }
    }

    private fun showNextDepartures(destination: Destination) {
        val list = nextDeparturesList ?: return
        val nextDepartures = destination.nextDepartures
        // Destinations with no departures hide the list instead of showing it empty.
        if (nextDepartures.isNullOrEmpty()) {
            list.visibility = View.GONE
        } else {
            // Each tap builds a new adapter over a copied list.
            list.adapter = NextDeparturesAdapter(ArrayList(nextDepartures))
            list.visibility = View.VISIBLE
        }
    }

    /**
     * Tries the destination colour with or without a leading '#', so "FF0000" becomes "#FF0000".
     * If parsing fails, runCatching yields null and the selected line's colour is used, then
     * black.
     */
    private fun lineColor(destination: Destination): Int =
        destination.color?.let { runCatching { Color.parseColor(if (it.startsWith("#")) it else "#$it") }.getOrNull() }
            ?: selectedLine()?.lineColor
            ?: Color.BLACK

    /**
     * Prefers the string resource in the pair, then the raw message. If both are null, nothing is
     * shown.
     */
    private fun showError(error: Pair<Int?, String?>) {
        val context: Context = context ?: return
        Tools.toast(activity, error.first?.let { context.getString(it) } ?: error.second ?: return)
    }

    companion object {
        private const val PREF_SELECTED_LINE = "pref_map_line_selected_line"
        /**
         * Interval between vehicle refreshes: 30 seconds.
         */
        private const val REFRESH_DELAY_MS = 30_000L
    }
}
