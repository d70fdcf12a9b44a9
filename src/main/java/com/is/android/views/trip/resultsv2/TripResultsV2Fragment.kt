/*
 * Shows the results of a trip search: a header summarizing origin, destination, optional via point
 * and date, above a child pager fragment that holds the result lists. Trip parameters are read
 * from the shared Contents singleton at each step rather than stored here. A refresh runs
 * refreshTripSearch, then checkLocation, then showResults, which updates the pager and redraws the
 * header. When a "my position" point is used, checkLocation first needs location permission and a
 * known location, and otherwise starts a permission or settings request whose callbacks call
 * refreshTripSearch again. A fragment-scoped view model drives the favorite toolbar toggle, while
 * an activity-scoped one carries edit clicks and pending refresh requests.
 */
package com.`is`.android.views.trip.resultsv2

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.Status
import com.calberio.tagmanager.interfaces.Trackable
import com.calberio.tagmanager.tags.BaseTag
import com.calberio.tagmanager.tags.ISTag
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.domain.favorites.place.datasource.FavoriteDestination
import com.`is`.android.domain.favorites.search.FavoriteTripSearch
import com.`is`.android.domain.favorites.search.FavoriteTripSearchManager
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.domain.poi.POI
import com.`is`.android.domain.trip.TripParameter
import com.`is`.android.helper.PermissionsHelper
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.tools.FormatTools
import com.`is`.android.tools.Tools
import com.`is`.android.tools.date.DateTools
import com.`is`.android.tools.date.JourneyDateFormatRequest
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.roadmapv2.RoadMapFragment
import com.`is`.android.views.trip.TripSearchViewModel
import com.`is`.android.views.trip.resultsv2.viewmodels.FavoriteSearchViewModel
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions
import org.koin.android.ext.android.inject
import java.util.ArrayList
import java.util.Date
import java.util.GregorianCalendar

/**
 * Acts as the TripSearcher handed to the pager fragment, so seeRoadMap and refreshTripSearch are
 * called back from the result lists, and as a Trackable that supplies analytics tags.
 */
class TripResultsV2Fragment : NavigationFragment(), TripSearcher, Trackable {
    /**
     * Set in onActivityCreated, either found again in the child fragment manager or newly created;
     * it stays null before that, so the safe calls below do nothing until then.
     */
    private var tripResultsTabFragment: TripResultsV2PagerTabsFragment? = null
    private lateinit var viewModel: FavoriteSearchViewModel
    private val rationalMessagePermission by lazy { getString(R.string.trip_results_request_location_permission_message) }
    private val rationaleMessageAppSettingsPermission by lazy { getString(R.string.trip_results_request_location_permission_message) }

    /**
     * Injected through Koin; it answers whether a last known location exists and starts the
     * location settings check.
     */
    private val fusedLocationClient: FusedLocationClient by inject()
    /**
     * Scoped to the activity rather than this fragment, so the same instance is shared with other
     * screens of the activity, which lets them request a refresh or react to the edit button.
     */
    private val tripSearchViewModel by lazy { ViewModelProviders.of(requireActivity()).get(TripSearchViewModel::class.java) }
    /**
     * Holds the favorite id returned by isFav for the current trip; while it is empty, the
     * favorite menu item adds a favorite instead of removing one.
     */
    private var favoriteID: String = ""

    override fun hasToolbar(): ToolbarOptions? {
        return ToolbarOptions.Builder()
            .setTitle(getString(R.string.trip_results_title))
            .build()
    }

    override fun hasBottomBar() = BottomBarOptions.Builder().build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Fragment-scoped, unlike tripSearchViewModel, so favorite state lives only as long as
        // this screen.
        viewModel = ViewModelProviders.of(this).get(FavoriteSearchViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // After recreation the child fragment manager already holds the pager fragment, so it is
        // looked up first to avoid adding a second copy.
        tripResultsTabFragment = childFragmentManager.findFragmentById(R.id.trip_results_tab_fragment_container) as? TripResultsV2PagerTabsFragment

        if (tripResultsTabFragment == null) {
            // The pager's pull-to-refresh gesture is wired to refreshTripSearch on this fragment.
            tripResultsTabFragment = TripResultsV2PagerTabsFragment.newInstance(this, SwipeRefreshLayout.OnRefreshListener {
                refreshTripSearch()
            })
            // commitNow attaches the pager synchronously, so it already exists when the refresh
            // below calls update on it.
            childFragmentManager.beginTransaction().replace(
                R.id.trip_results_tab_fragment_container,
                tripResultsTabFragment!!
            ).commitNow()
        }

        // Another screen sharing the activity can set this flag; onTripSearchRefreshed is called
        // right after the refresh.
        if (tripSearchViewModel.mustRefreshTripSearch) {
            refreshTripSearch()
            tripSearchViewModel.onTripSearchRefreshed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the header is redrawn and the location requirements are checked
        // each time the screen returns to the foreground.
        checkLocation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trip_results_v2_fragment, container, false)
    }

    private fun onEditSearchClick() {
        tripSearchViewModel.onClickOnEditTripSearchButton()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.trip_results_menu, menu)
    }

    /**
     * Runs each time the menu is prepared. The favorite item is shown only when the
     * favorite-search feature is enabled, and its icon then follows the favorite state reported
     * for the trip's localId.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.menu_add_fav)
        if (item != null) {
            item.isVisible = FavoriteTripSearchManager.isFavoriteTripSearchEnabled()

            val id = Contents.get().tripParameters?.localId
            if (item.isVisible && id != null) {
                // The observer is tied to this fragment's lifecycle. On SUCCESS it stores
                // favoriteId and swaps the icon between the filled star and a tinted add icon;
                // other statuses leave the icon unchanged.
                viewModel.isFav(id).observe(this, Observer { resource ->
                    if (resource?.status == Status.SUCCESS) {
                        val trip = resource.data
                        favoriteID = trip?.favoriteId ?: ""
                        if (favoriteID.isNotEmpty()) {
                            item.setIcon(R.drawable.ic_star_on)
                        } else {
                            val icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_favorite_white)!!
                            DrawableCompat.setTint(
                                icon,
                                ContextCompat.getColor(requireContext(), R.color.toolbarIconColor)
                            )
                            item.setIcon(icon)
                        }
                    }
                })

            }
            val itemEdit = menu.findItem(R.id.edit_item)
            itemEdit?.let {
                // The edit icon is tinted at runtime with the same toolbar color as the
                // add-favorite icon.
                val icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_edit_black_24dp)!!
                DrawableCompat.setTint(icon, ContextCompat.getColor(requireContext(), R.color.toolbarIconColor))
                itemEdit.setIcon(icon)
            }

        }
    }

    /**
     * Both the edit and the favorite items return true to consume the click; any other item goes
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.edit_item) {
            onEditSearchClick()
            return true
        } else if (item.itemId == R.id.menu_add_fav) {
            // Which action runs depends on favoriteID as set by the last isFav result in
            // onPrepareOptionsMenu.
            if (favoriteID.isNotEmpty()) {
                viewModel.remove(favoriteID).observe(this, Observer<Resource<Void>> { it ->

                })
            } else {
                addFavorite()
            }


            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Tracks the event, then saves the current trip parameters as a favorite search and shows a
     * toast for the outcome. Nothing happens when no trip parameters are set.
     */
    private fun addFavorite() {

        ISApp.tagManager.track(this, "ajout_favoris", "event")

        val tripParameters = Contents.get().tripParameters

        if (tripParameters != null) {
            // The parameters are copied with cloneWithParcelableImpl before being wrapped, so the
            // saved favorite is a separate object from the live Contents parameters.
            val addFavoriteResource = viewModel.add(FavoriteTripSearch(tripParameters.cloneWithParcelableImpl()))
            addFavoriteResource.observe(this, Observer { resource ->
                if (resource?.status == Status.ERROR) {
                    Tools.toast(activity, resource?.message)
                } else if (resource?.status == Status.SUCCESS) {
                    Tools.toast(activity, getString(R.string.toast_saved))
                }

                // A null resource makes the fragment stop observing this add request.
                if (resource == null) {
                    addFavoriteResource.removeObservers(this@TripResultsV2Fragment)
                }

            })
        }
    }

    /**
     * Handles the result of the location settings check started by requestSettings. The search is
     * refreshed only if fine location is granted at that moment, whatever resultCode says.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activity?.let {
            when (requestCode) {
                FusedLocationClient.REQUEST_CHECK_SETTINGS -> {
                    if (ContextCompat.checkSelfPermission(it, ACCESS_FINE_LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                        refreshTripSearch()
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        activity?.let {
            when (requestCode) {
                REQUEST_CODE_PERMISSION -> {
                    // The first grant result is the fine-location request made by
                    // checkLocationPermissions; a grant reruns the whole refresh path.
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        refreshTripSearch()
                    } else if (!shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION_PERMISSION)) {
                        // Besoin d'afficher information de passage dans les réglages
                        PermissionsHelper.showRationale(
                            it,
                            ACCESS_FINE_LOCATION_PERMISSION,
                            REQUEST_CODE_APP_SETTINGS, rationaleMessageAppSettingsPermission,
                            true, DialogInterface.OnClickListener { _, _ ->
                                finishScreen()
                            })
                    } else if (ACCESS_FINE_LOCATION_PERMISSION == permissions.firstOrNull()) {
                        // Côté metier dire qu'on a besoin d'accéder à la localisation ...
                        PermissionsHelper.showRationale(
                            it,
                            ACCESS_FINE_LOCATION_PERMISSION,
                            REQUEST_CODE_PERMISSION, rationalMessagePermission, DialogInterface.OnClickListener { _, _ ->
                                finishScreen()
                            })
                    } else {
                        // Reached only when the first requested permission is not fine location.
                        Tools.toast(it, getString(R.string.error_trip_results_impossible))
                        finishScreen()
                    }
                }
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Pops this screen from the navigation stack; every dialog button passed to showRationale
     * above ends here.
     */
    private fun finishScreen() {
        findNavController().popBack()
    }

    /**
     * Fills the header card from the current trip parameters: start and end icons, place names, a
     * departure or arrival label with its date, and the via row. Every lookup goes through view?,
     * so nothing happens before the view exists.
     */
    private fun initJourneyInfoViews() {

        view?.findViewById<ImageView>(R.id.image_poi_from)?.setImageResource(R.drawable.ic_place_start_24dp)

        view?.findViewById<ImageView>(R.id.image_poi_to)?.setImageResource(R.drawable.ic_place_end_24dp)

        val tripParameters = Contents.get().tripParameters
        if (tripParameters != null) {
            view?.findViewById<TextView>(R.id.name_poi_from)?.text = getName(tripParameters.from)

            view?.findViewById<TextView>(R.id.name_poi_to)?.text = getName(tripParameters.to)

            // Defaults to now when neither time is set; departureTime takes priority over
            // arrivalTime. For example, with only arrivalTime set, the label becomes arrival_on
            // and the card shows the arrival date.
            var cardDate: Date = GregorianCalendar().time
            if (tripParameters.departureTime != null) {
                cardDate = tripParameters.departureTime!!
                view?.findViewById<TextView>(R.id.departure_arrival_at_label)?.setText(R.string.departure_on)
            } else if (tripParameters.arrivalTime != null) {
                cardDate = tripParameters.arrivalTime!!
                view?.findViewById<TextView>(R.id.departure_arrival_at_label)?.setText(R.string.arrival_on)
            }

            // Appends a space to whatever label text is current, so the date text can follow it on
            // the same line.
            view?.findViewById<TextView>(R.id.departure_arrival_at_label)?.apply {
                setText("${this.text} ")
            }

            // A GONOW trip replaces the label with leave_now and clears the date. A ONEDAY trip
            // shows today, or otherwise only the formatted date. Every other type shows the date
            // and time joined by at_hour.
            if (tripParameters.type == TripParameter.TripType.GONOW) {
                view?.findViewById<TextView>(R.id.departure_arrival_at_label)?.setText(R.string.leave_now)
                view?.findViewById<TextView>(R.id.datetime_text)?.text = ""
            } else if (tripParameters.type == TripParameter.TripType.ONEDAY) {
                // Whether the date is today is taken from departureTimeAsString, even when
                // cardDate came from arrivalTime.
                if (DateTools.isToday(
                        tripParameters.departureTimeAsString,
                        JourneyDateFormatRequest()
                    )
                ) {
                    view?.findViewById<TextView>(R.id.departure_arrival_at_label)?.setText(R.string.today)
                    view?.findViewById<TextView>(R.id.datetime_text)?.text = ""
                } else {
                    val dateFormat = FormatTools.formatDateHeaderCard(
                        DateTools.getDateAsString(
                            cardDate,
                            JourneyDateFormatRequest()
                        ), "", "yyyy-MM-dd", false
                    )
                    // formatDateHeaderCard returns markup, which is rendered with Html.fromHtml.
                    view?.findViewById<TextView>(R.id.datetime_text)?.text = Html.fromHtml(dateFormat)
                }
            } else {
                val dateFormat = FormatTools.formatDateHeaderCard(
                    DateTools.getDateAsString(cardDate, JourneyDateFormatRequest()),
                    getString(R.string.at_hour),
                    "yyyy-MM-dd HH:mm:ss"
                )
                view?.findViewById<TextView>(R.id.datetime_text)?.text = Html.fromHtml(dateFormat)
            }

            // The via row is collapsed with GONE, not hidden, so it takes no space when there is
            // no via point.
            val hasVia = tripParameters.via != null
            view?.findViewById<LinearLayout>(R.id.layout_poi_via)?.visibility =
                if (hasVia) View.VISIBLE else View.GONE
            if (hasVia) {
                view?.findViewById<TextView>(R.id.name_poi_via)?.text = getName(tripParameters.via)
            }

            // Tapping the header card has the same effect as the toolbar edit button.
            view?.findViewById<LinearLayout>(R.id.panel)?.setOnClickListener { this.onEditSearchClick() }
        }
    }

    /**
     * Picks the display name for a place. A FavoriteDestination always uses its favorite name. On
     * the STIF network, nameAndCity comes first, then the "my position" string, otherwise null. On
     * other networks, a my-position point shows that string and any other point shows its place
     * name.
     */
    private fun getName(poi: POI?): String? {
        if (poi == null) {
            return null
        }

        val isStif = NetworkIds.isStif()
        val isMyPosition = poi.mode == POI.POIMode.MY_POSITION
        val place = poi.data

        if (poi is FavoriteDestination) {
            return poi.getFavoriteName()
        }
        if (isStif) {
            if (place != null && place.nameAndCity != null) {
                return place.nameAndCity
            } else if (isMyPosition) {
                return resources.getString(R.string.mypos)
            }
            return null
        }
        return if (isMyPosition) resources.getString(R.string.mypos) else place!!.getName()
    }

    /**
     * Returns true only when the activity is attached and fine location is granted. Otherwise it
     * shows a rationale dialog, or makes the system request with code 15, and returns false; the
     * answer arrives in onRequestPermissionsResult.
     */
    private fun checkLocationPermissions(): Boolean {
        activity?.let {
            val message = getString(R.string.trip_results_request_location_permission_message)
            // shouldShowRequestPermissionRationale chooses between explaining first and asking
            // straight away; cancelling the explanation closes the screen.
            if (ContextCompat.checkSelfPermission(it, ACCESS_FINE_LOCATION_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION_PERMISSION)) {
                    PermissionsHelper.showRationale(
                        it, ACCESS_FINE_LOCATION_PERMISSION, REQUEST_CODE_PERMISSION, message,
                        DialogInterface.OnClickListener { _, _ -> finishScreen() }
                    )
                } else {
                    requestPermissions(arrayOf(ACCESS_FINE_LOCATION_PERMISSION), REQUEST_CODE_PERMISSION)
                }
                return false
            }
        } ?: return false
        return true
    }

    /**
     * Returns true when the search can run. Trips without a my-position point always pass, and
     * trips with one need permission plus a location. It also redraws the header in both cases,
     * and returns false when there are no trip parameters.
     */
    private fun checkLocation(): Boolean {
        val tripParameters = Contents.get().tripParameters
        if (tripParameters != null) {
            if (tripParameters.containsMyPositionPoi()) {

                // The permission is checked once, so with permission missing, one resume shows
                // the rationale or permission request at most once. The first value is true only
                // when permission is granted and a last known location exists.
                val hasPermission = checkLocationPermissions()
                // getLastKnownLocation is called again below, so the answer is read fresh at each
                // call rather than cached.
                val hasPermissionAndLastKnownLocation = hasPermission && fusedLocationClient.getLastKnownLocation()
                val hasPermissionNoLastKnownLocation = hasPermission && !fusedLocationClient.getLastKnownLocation()
                val hasNoPermissionNoCurrentKnownLocation = hasPermission && Contents.get().currentPlace == null
                val checkLocationPermissionsNo = hasPermission

                // The header is drawn before the outcome is known, so origin and destination show
                // even while permission or settings are pending.
                initJourneyInfoViews()

                // With permission missing, all four flags are false and this returns false. With
                // permission, the first branch handles a last known location, and the second
                // checks again for a last known location or a current place in Contents before
                // asking for settings.
                return if (hasPermissionAndLastKnownLocation) {
                    tripParameters.updateMyPositionIfExists()
                    true
                } else if (hasPermissionNoLastKnownLocation || checkLocationPermissionsNo || hasNoPermissionNoCurrentKnownLocation) {
                    // Without any known position, ask the user to enable location settings
                    if (fusedLocationClient.getLastKnownLocation() || Contents.get().currentPlace != null) {
                        tripParameters.updateMyPositionIfExists()
                        true
                    } else {
                        // Starts the settings check; when it returns, onActivityResult refreshes
                        // the search if permission is held.
                        requestSettings()
                        false
                    }
                } else {
                    false
                }
            } else {
                initJourneyInfoViews()
                return true
            }
        }
        return false
    }

    fun requestSettings() {
        activity?.let { fusedLocationClient.checkLocationSettings(it) }
    }

    /**
     * Shows results only when a trip exists and checkLocation passes. The pager's refreshing state
     * is updated on every path, so a pull-to-refresh gesture is also answered when nothing is
     * loaded.
     */
    override fun refreshTripSearch() {
        if (Contents.get().hasTrip() && checkLocation()) {
            showResults()
        }
        tripResultsTabFragment?.updateRefreshingState()
    }

    private fun showResults() {
        if (Contents.get().hasTrip()) {
            val tripParameters = Contents.get().tripParameters
            if (tripParameters != null) {
                // The my-position point and departure date are updated before the pager reloads,
                // so the lists are built from current values.
                tripParameters.updateMyPositionIfExists()
                tripParameters.updateDepartureDate()
            }

            tripResultsTabFragment?.update()
            initJourneyInfoViews()
        }
    }

    override fun seeRoadMap(journeyType: Int, journeyIndex: Int) {
        // Opens the road map for the chosen result; journeyType and journeyIndex are passed
        // through unchanged from the caller.
        val fragment = RoadMapFragment.newInstance(null, journeyType, journeyIndex)
        findNavController().navigate(fragment, options = FragNavTransactionOptions.Builder().build())
    }


    /**
     * Builds three analytics tags, the last taken from the pager's current tab type. It expects
     * tripResultsTabFragment to be set by onActivityCreated; before that, the !! throws.
     */
    override fun getContext(key: String, type: String): List<ISTag<*>> {
        val list = ArrayList<ISTag<*>>()
        list.add(BaseTag("chapter1", "rechercher_itineraire"))
        list.add(BaseTag("chapter2", "resultat"))
        list.add(BaseTag("chapter3", tripResultsTabFragment!!.tripResultsTabType))
        return list
    }

    /**
     * Returns the same tag name whatever mapped value is passed in.
     */
    override fun getMapped(mapped: String) = "favoris_add"


    companion object {
        private const val ACCESS_FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
        /**
         * Request codes kept distinct, so permission results and the app-settings route can be
         * told apart by code.
         */
        private const val REQUEST_CODE_PERMISSION = 15
        private const val REQUEST_CODE_APP_SETTINGS = 16

        /**
         * The only public entry point; it navigates with a fresh instance that carries an empty
         * argument bundle.
         */
        fun showFragment(mainCalbeRio: MainCalbeRio) {
            mainCalbeRio.navController.navigate(newInstance())
        }

        private fun newInstance(): TripResultsV2Fragment {
            val args = Bundle()
            val fragment = TripResultsV2Fragment()
            fragment.arguments = args
            return fragment
        }
    }

}
