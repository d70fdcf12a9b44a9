/*
 * Runs the home bottom sheet. It shows a list of home items fed by a view model shared with the
 * hosting activity, above a child banners fragment. Each new value of the view model's
 * bottomSheetList is diffed into the adapter, and the list is scrolled to the top unless the
 * parent sheet is expanded. While the fragment is resumed, a Handler loop regularly asks the view
 * model to refresh next departures for every favorite schedule in the current list; onPause stops
 * it. Taps on items come back through the interaction callbacks, which log a tracking tag and then
 * navigate, build a trip, or open a small bottom menu whose actions call the view model.
 */
package com.`is`.android.views.home.bottomsheet

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.components.bottomsheetmenu.BottomSheetMenu
import com.`is`.android.components.bottomsheetmenu.BottomSheetMenuItem
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager
import com.`is`.android.domain.menu.Section
import com.`is`.android.domain.network.location.Flight
import com.`is`.android.domain.poi.POI
import com.`is`.android.domain.schedules.nextdepartures.NextDepartures
import com.`is`.android.domain.trip.TripParameter
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.helper.Constants
import com.`is`.android.helper.MultiScrollBottomSheetHelper
import com.`is`.android.infrastructure.receiver.JourneyNotificationAlarm
import com.`is`.android.sharedextensions.bundleOf
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.inflate
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.banners.BannersInteraction
import com.`is`.android.views.banners.BannersListFragmentV2
import com.`is`.android.views.disruptions.DisruptionDetailFragment
import com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationCreateActivity
import com.`is`.android.views.guiding.GuidingActivity
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.home.bottomsheet.adapter.HomeFavoriteItemInteraction
import com.`is`.android.views.home.bottomsheet.adapter.HomeItem
import com.`is`.android.views.home.bottomsheet.adapter.homeAdapter
import com.`is`.android.views.home.publictransit.map.HomeMapTransitFragment
import com.`is`.android.views.roadmapv2.RoadMapFragment
import com.`is`.android.views.schedules.journeytimetable.JourneyTimeTableNavigationHelper
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesNavigationHelper
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.ncapdevi.fragnav.NavigationFragment

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Registered as the adapter's item callback in onCreate; onBannerShowed is the BannersInteraction
 * callback that restyles the sheet header.
 */
class HomeBottomSheetFragment : NavigationFragment(), HomeFavoriteItemInteraction, BannersInteraction {

    /**
     * Assigned in onCreate and used by onViewCreated and the list observer, so it must exist
     * before the view is built.
     */
    private lateinit var adapter: AsyncListDifferDelegationAdapter<HomeItem>
    /**
     * Koin's sharedViewModel scopes this to the hosting activity, so other fragments of that
     * activity see the same instance and list.
     */
    internal val viewModel: HomeBottomSheetViewModel by sharedViewModel()
    private val guidingManager: GuidingManager by inject()
    /**
     * Parent of every coroutine the refresh loop launches; with the main dispatcher below, those
     * coroutines run on the main thread.
     */
    private val parentJob = Job()
    private val dispatcherProvider: CoroutinesDispatcherProvider by inject()
    val scope = CoroutineScope(dispatcherProvider.main + parentJob)
    lateinit var multiScrollHelper: MultiScrollBottomSheetHelper
    /**
     * The handler and runnable are rebuilt on each onResume and unscheduled in onPause.
     */
    var nextDepartureHandler: Handler? = null
    private var nextDepartureRunnable: Runnable? = null
    /**
     * Makes the first onResume skip refreshCards; only later resumes, such as returning from
     * another screen, refresh the cards.
     */
    private var firstOpen = true

    init {
        navigationEventsEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = context ?: return
        // Passes this fragment as the interaction target, so every item tap lands in the on…Click
        // methods below.
        adapter = homeAdapter(context, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Gives no view when there is no container.
        return container?.inflate(R.layout.home_bottom_sheet_fragment_old)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fragment = BannersListFragmentV2.newInstance()
        // replace rather than add, so a recreated view gets one banners fragment in the container,
        // not a second one.
        childFragmentManager.beginTransaction()
            .replace(R.id.banners_fragment_container, fragment, "home-bs-banners")
            .commit()

        // Wraps the parent fragment's sheet card. The parent's view must already hold this card,
        // because the list setup below reads the helper without a check.
        parentFragment?.view?.findViewById<MaterialCardView>(R.id.home_bottom_sheet)
            ?.let { multiScrollHelper = MultiScrollBottomSheetHelper(it) }


        view.findViewById<RecyclerView>(R.id.bottom_sheet_recycler_view)?.apply {
            this.adapter = this@HomeBottomSheetFragment.adapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Lets the helper see touches on the list; onDestroyView undoes this with
            // resetTouchListeners.
            addOnItemTouchListener(multiScrollHelper.onItemTouchListener)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed.
        // setItems diffs in the background, so onItemsUpdated may run before the new rows are laid
        // out.
        viewModel.bottomSheetList.observe(viewLifecycleOwner, Observer { list ->
            adapter.setItems(list)
            onItemsUpdated()
        })
    }

    override fun onResume() {
        super.onResume()

        // First resume: firstOpen becomes false and nothing is refreshed. Second and later
        // resumes: refreshCards runs.
        if (firstOpen) {
            firstOpen = false
        } else {
            viewModel.refreshCards()
        }
        // auto refreshing next departures
        nextDepartureHandler = Handler()
        // Each run launches one refresh pass and then posts itself again. The first pass comes one
        // REFRESH_NEXT_DEPARTURE_TIME delay after resume, not at once, and passes repeat at that
        // interval until onPause removes the callback.
        nextDepartureRunnable = object : Runnable {
            override fun run() {
                scope.launch {
                    // Nothing is refreshed until the view model has published a list.
                    if (viewModel.bottomSheetList.value != null) {

                        // Takes a snapshot of the favorite schedules in the current list, so later
                        // list updates do not change this pass. getFavoriteNextDeparture is then
                        // called for each one in list order.
                        val modelViews: MutableList<HomeItem.FavoriteSchedule> = mutableListOf()
                        for (item in viewModel.bottomSheetList.value!!.filterIsInstance<HomeItem.FavoriteSchedule>()) {
                            modelViews.add(item)
                        }
                        for (modelView in modelViews) {
                            viewModel.getFavoriteNextDeparture(modelView)
                        }
                    }
                }
                nextDepartureHandler?.postDelayed(this, Constants.REFRESH_NEXT_DEPARTURE_TIME.toLong())
            }
        }
        nextDepartureHandler?.postDelayed(nextDepartureRunnable, Constants.REFRESH_NEXT_DEPARTURE_TIME.toLong())
    }

    override fun onPause() {
        super.onPause()
        // Removing the callback stops future passes only; a coroutine that has already been
        // launched keeps running.
        nextDepartureHandler?.removeCallbacks(nextDepartureRunnable)
    }

    override fun onDestroyView() {
        // Runs before super so the parent card is looked up while the parent view is still
        // reachable.
        multiScrollHelper.resetTouchListeners(parentFragment?.view?.findViewById<MaterialCardView>(R.id.home_bottom_sheet))
        super.onDestroyView()
    }

    /**
     * With banners, the indicator is light and the list shadow is visible. Without banners, the
     * indicator is dark and the shadow is gone.
     */
    override fun onBannerShowed(hasBanners: Boolean) {
        view?.findViewById<CardView>(R.id.bottom_sheet_indicator)?.apply {
            setCardBackgroundColor(
                getCompatColor(
                    if (hasBanners) R.color.bottom_sheet_indicator_light
                    else R.color.bottom_sheet_indicator_dark
                )
            )
        }

        view?.findViewById<View>(R.id.recycler_shadow)?.apply {
            visibility = if (hasBanners) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only acts when the parent is HomeMapTransitFragment. If its sheet is expanded, the scroll
     * position is kept; otherwise the list jumps back to its first item after each update.
     */
    private fun onItemsUpdated() {
        (parentFragment as? HomeMapTransitFragment)?.let { mapFragment ->
            if (mapFragment.bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                view?.findViewById<RecyclerView>(R.id.bottom_sheet_recycler_view)?.smoothScrollToPosition(0)
            }
        }
    }

    override fun onJourneyItemClick(modelView: HomeItem.Journey) {
        ISApp.tagManager.track("shutter-journey")
        // The road map is opened by the journey's name, not its id.
        findNavController().navigate(RoadMapFragment.newInstance(modelView.name))
    }

    override fun onJourneyItemMenuClick(modelView: HomeItem.Journey) {
        ISApp.tagManager.track("shutter-dot")
        val items = mutableListOf<BottomSheetMenuItem>()

        items.add(
            BottomSheetMenuItem(
                R.drawable.ic_delete_black_24dp,
                R.string.delete,
                {
                    // The journey alarm is cleared, by name, only when the alarm resource flag is
                    // set. The favorite is then removed by id, and the saved journeys are reloaded
                    // so the list drops the entry.
                    if (resources.getBoolean(R.bool.has_journeys_alarm_notifications)) {
                        context?.let {
                            JourneyNotificationAlarm(it).removeOne(modelView.name)
                        }
                    }
                    LegacyFavoriteJourneyManager.getInstance().remove(modelView.id)
                    viewModel.getSavedRoadMapJourneys()
                })
        )
        BottomSheetMenu.show(activity as AppCompatActivity, items)
    }

    override fun onRecentItemClick(modelView: HomeItem.Recent) {
        ISApp.tagManager.track("shutter-history")
        onPoiClicked(modelView.poi)
    }

    /**
     * Only HOME, WORK and SHOP log a tag; any other icon logs nothing but still starts a trip.
     */
    override fun onFavoriteItemClick(modelView: HomeItem.Favorite) {
        when (modelView.favoriteIcon) {
            FavoritePlace.Icon.HOME -> ISApp.tagManager.track("shutter-home")
            FavoritePlace.Icon.WORK -> ISApp.tagManager.track("shutter-work")
            FavoritePlace.Icon.SHOP -> ISApp.tagManager.track("shutter-shop")
            else -> {
            }
        }

        onPoiClicked(modelView.poi)
    }

    /**
     * Replaces the global trip parameters with a new trip from the current position to the given
     * place, using default modes and the FAVORITE type.
     */
    private fun onPoiClicked(poi: POI) {
        // new trip
        Contents.get().clearTripParameters()
        val tripParam = TripParameter()
        tripParam.setFromCurrentPosition()
        tripParam.setTo(poi)
        tripParam.resetToDefaultModes()
        tripParam.setType(TripParameter.TripType.FAVORITE)
        tripParam.clearDepartureTime()
        // A null data counts as not a flight. For a flight, the arrival is fixed from its
        // departure date and time plus seconds, so a departuretime of 14:30 becomes
        // "<departuredate> 14:30:00".
        if (poi.data?.isFlight == true) {
            val flight = poi.data as Flight
            tripParam.setArrivalTime(flight.departuredate + " " + flight.departuretime + ":00")
        } else {
            // For any other place, the trip departs now and has no arrival time.
            tripParam.clearArrivalTime()
            tripParam.setDepartureTime(Date())
        }
        // The parameters are stored even when the activity is not MainCalbeRio, in which case the
        // trip section is not shown.
        Contents.get().tripParameters = tripParam
        (activity as? MainCalbeRio)?.display(
            Section.TRIP,
            bundleOf("intent_trip_parameter" to true)
        )
    }

    override fun onFavoriteItemAddClick(modelView: HomeItem.UnsetFavorite) {
        // The new favorite is created for the placeholder's icon slot.
        FavoriteDestinationCreateActivity.launchActivityAtPositionForResult(activity, modelView.favoriteIcon)
    }

    override fun onFavoriteItemMenuClick(modelView: HomeItem.Favorite) {
        ISApp.tagManager.track("shutter-dot")
        val items = mutableListOf<BottomSheetMenuItem>()
        items.add(
            BottomSheetMenuItem(
                R.drawable.ic_delete_black_24dp,
                R.string.delete,
                { viewModel.removeFavoriteDestination(modelView) }
            )
        )
        BottomSheetMenu.show(activity as AppCompatActivity, items)
    }

    override fun onRecentItemMenuClick(modelView: HomeItem.Recent) {
        ISApp.tagManager.track("shutter-dot")
        val items: MutableList<BottomSheetMenuItem> = mutableListOf()

        // The menu has one or two entries. When the view model allows it, add-to-favorite comes
        // first; delete is always present.
        if (viewModel.canRecentItemBeAddedToFavorite(modelView)) {
            items.add(
                BottomSheetMenuItem(
                    R.drawable.ic_fav_star,
                    R.string.add_to_favorite,
                    { viewModel.addToFavoriteDestination(modelView) }
                )
            )
        }

        items.add(
            BottomSheetMenuItem(
                R.drawable.ic_delete_black_24dp,
                R.string.delete,
                { viewModel.removeRecent(modelView) }
            )
        )

        BottomSheetMenu.show(activity as AppCompatActivity, items)
    }

    override fun onFavoriteLineItemClick(modelView: HomeItem.FavoriteLine) {
        (activity as? MainCalbeRio)?.let { mainActivity ->
            LineDetailTabFragment.showFragment(mainActivity, modelView.line, null, LineDetailTabFragment.TAB_POS_DISRUPTIONS, modelView.timeFilterCurrent)
        }
    }

    /**
     * Missing stop areas, stop point or direction are passed as empty strings, not null.
     */
    override fun onFavoriteScheduleItemClick(modelView: HomeItem.FavoriteSchedule) {
        val favoriteSchedule = modelView.favoriteSchedule
        (activity as? MainCalbeRio)?.let { mainActivity ->
            JourneyTimeTableNavigationHelper.launchFragment(
                mainActivity,
                FavoritesFactory.toLine(favoriteSchedule.line),
                favoriteSchedule.stopArea?.id.orEmpty(),
                favoriteSchedule.toStopArea?.id.orEmpty(),
                favoriteSchedule.stopArea?.name.orEmpty(),
                favoriteSchedule.toStopArea?.name.orEmpty(),
                favoriteSchedule.destinationName,
                favoriteSchedule.stopPoint?.id.orEmpty(),
                favoriteSchedule.stopPoint?.name.orEmpty(),
                favoriteSchedule.direction?.type?.name.orEmpty()
            )
        }
    }

    override fun onFavoriteScheduleMenuItemClick(modelView: HomeItem.FavoriteSchedule) {
        ISApp.tagManager.track("shutter-dot")
        val items = mutableListOf<BottomSheetMenuItem>()
        items.add(
            BottomSheetMenuItem(
                R.drawable.ic_delete_black_24dp,
                R.string.delete,
                { viewModel.removeFavoriteSchedule(modelView) }
            )
        )
        BottomSheetMenu.show(activity as AppCompatActivity, items)
    }

    override fun onProximityItemClick(modelView: HomeItem.Proximity) {
        (activity as? MainCalbeRio)?.let { mainActivity ->
            val proximity = modelView.proximity

            // Origin and destination are passed only when a current location is known; otherwise
            // both stay null.
            var locationOrigin: LatLng? = null
            var locationTo: LatLng? = null

            val location = Contents.get().location
            if (location != null) {
                locationOrigin = LatLng(location.latitude, location.longitude)
                locationTo = proximity.stopArea.position
            }

            NextDeparturesNavigationHelper.launchFragment(
                mainActivity,
                null,
                proximity.stopArea.id,
                proximity.stopArea.name,
                null,
                null,
                locationOrigin,
                locationTo
            )
        }
    }

    override fun onDisruptionItemClick(modelView: HomeItem.Disruption) {
        ISApp.tagManager.track("home-une")
        (activity as? MainCalbeRio)?.let { mainActivity ->
            DisruptionDetailFragment.showFragment(mainActivity, "", LinesDisruption(modelView.disruption))
        }
    }

    /**
     * This callback receives the departures model itself, not a HomeItem wrapper.
     */
    override fun onNextDepartureItemClick(modelView: NextDepartures) {
        (activity as? MainCalbeRio)?.let { mainActivity ->
            JourneyTimeTableNavigationHelper.launchFragment(mainActivity, modelView)
        }
    }


    override fun onGuidingRoadMapItemClick(modelView: HomeItem.GuidingRoadMapJourney) {
        // SINGLE_TOP with CLEAR_TOP reuses a GuidingActivity already in the task and removes the
        // activities above it. The extras come from guidingManager, not from the tapped item.
        val intent = Intent(context, GuidingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("intent_args", guidingManager.args)
        startActivity(intent)
    }

    companion object {
        /**
         * Takes no arguments; all state comes from the shared view model and injected objects.
         */
        fun newInstance(): HomeBottomSheetFragment {
            return HomeBottomSheetFragment()
        }
    }
}
