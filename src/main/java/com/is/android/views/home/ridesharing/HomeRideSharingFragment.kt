/*
 * Shows the ride-sharing home screen: a background, a go-now panel, favourite-destination buttons,
 * an optional bottom bar and a horizontally paged list of the user's upcoming user journeys.
 * onCreateView inflates the layout and wires the views, the pager adapter and the listeners.
 * onResume then fetches upcoming journeys through the instant service and hands the result to
 * buildPager. A favourite tap, or an activity result of 2007 carrying a place, first stores a
 * destination in the shared TripParameterFactory and then asks the MainCalbeRio activity to
 * display the trip section with the "intent_trip_parameter" flag. The notification menu item
 * follows the shared UserViewModel's notification count and connection state.
 */
package com.`is`.android.views.home.ridesharing

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.components.layouts.LoaderLayout
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.domain.menu.Section
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.domain.poi.POI
import com.`is`.android.domain.ridesharing.userjourney.UserJourney
import com.`is`.android.domain.ridesharing.userjourney.UserJourneys
import com.`is`.android.domain.trip.TripParameter
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.tools.Tools
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.MainSectionEvent
import com.`is`.android.views.base.NotImplementedFragment
import com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationActionListener
import com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationButtonsFragment
import com.`is`.android.views.home.BottomBarNavigation
import com.`is`.android.views.home.HomeBackgroundLayout
import com.`is`.android.views.home.HomeGoNowView
import com.`is`.android.views.notifications.NotificationListActivity
import com.`is`.android.views.trip.search.TripParameterFactory
import com.`is`.android.views.user.UserViewModel
import com.`is`.android.views.userjourneys.waitingroom.WaitingRoomActivity
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

import java.text.ParseException
import java.util.ArrayList
import java.util.Date

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

import de.greenrobot.event.EventBus

/**
 * Open so subclasses can override buildPager. The lateinit views are assigned in onCreateView and
 * initViews, and the menu items in onCreateOptionsMenu, so any method reading them must run after
 * those.
 */
open class HomeRideSharingFragment : NavigationFragment() {

    /**
     * Nullable and public, unlike the other views; setBackground reaches it with a safe call, so a
     * layout without this view only skips the background setup.
     */
    var homeBackgroundLayout: HomeBackgroundLayout? = null
    private lateinit var bottomBarNavigation: BottomBarNavigation
    private lateinit var goNowView: HomeGoNowView

    // UserJourneys last viewpager
    private lateinit var userJourneysLastPager: ViewPager
    private lateinit var userJourneyLastAdapter: UserJourneyLastAdapter
    private lateinit var loaderLayout: LoaderLayout
    private lateinit var tripParameterFactory: TripParameterFactory

    /**
     * Assigned in onCreateOptionsMenu and read by the observer started in onPrepareOptionsMenu,
     * which Android calls after the menu is created.
     */
    private lateinit var notificationMenuItem: MenuItem
    private lateinit var hiddenMenuItem: MenuItem
    /**
     * Looked up again from the action view each time the observer runs with a connected user, so
     * it always belongs to the current menu's action view.
     */
    private lateinit var notificationCounter: TextView

    /**
     * Koin's sharedViewModel scopes this to the hosting activity, so the notification count and
     * connection state are the same instances other fragments of that activity see.
     */
    private val userViewModel: UserViewModel by sharedViewModel()

    /**
     * Dummy method to get a list of userJourneys
     */
    private val userJourney: List<UserJourney>
        get() {
            val userJourneys = ArrayList<UserJourney>()
            userJourneys.add(UserJourney.dummyOneWayDriver())
            var uj = UserJourney.dummyOneWayPassenger()
            userJourneys.add(uj)
            var departureDateTime: Date? = null

            try {
                departureDateTime = DateTools.addHours(uj.departureDate, 2)
            } catch (e: ParseException) {
                Timber.e(e)
            }

            uj = UserJourney.dummyOneWayDriver()
            uj.setDeparture(DateTools.getDateAsString(departureDateTime, uj))
            userJourneys.add(uj)

            try {
                departureDateTime = DateTools.addHours(uj.departureDate, 2)
            } catch (e: ParseException) {
                Timber.e(e)
            }
            uj = UserJourney.dummyOneWayPassenger()
            uj.setDeparture(DateTools.getDateAsString(departureDateTime, uj))
            userJourneys.add(uj)

            try {
                departureDateTime = DateTools.addHours(uj.departureDate, 2)
            } catch (e: ParseException) {
                Timber.e(e)
            }
            uj = UserJourney.dummyOneWayDriver()
            uj.setDeparture(DateTools.getDateAsString(departureDateTime, uj))
            userJourneys.add(uj)
            userJourneys.add(UserJourney.dummyOneWayDriver())
            userJourneys.add(UserJourney.dummyOneWayPassenger())
            userJourneys.add(UserJourney.dummyOneWayDriver())
            userJourneys.add(UserJourney.dummyOneWayPassenger())
            userJourneys.add(UserJourney.dummyOneWayPassenger())
            userJourneys.add(UserJourney.dummyOneWayDriver())
            userJourneys.add(UserJourney.dummyOneWayPassenger())
            userJourneys.add(UserJourney.dummyOneWayDriver())
            userJourneys.add(UserJourney.dummyOneWayPassenger())

            userJourneys.sortWith { a, b ->
                var date_a: Date? = null
                try {
                    date_a = a.departureDate
                } catch (e: ParseException) {
                    Timber.e(e)
                }

                var date_b: Date? = null
                try {
                    date_b = b.departureDate
                } catch (e: ParseException) {
                    Timber.e(e)
                }

                if (date_a == null || date_b == null || date_a.time > date_b.time) 1 else -1
            }
            return userJourneys
        }

    override fun hasToolbar(): ToolbarOptions? {
        return ToolbarOptions.Builder().setTitle(getString(R.string.nav_home)).build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootview = inflater.inflate(R.layout.home_ridesharing_fragment, container, false)

        initViews(rootview)
        setBackground()

        // View.setPadding and ViewPager.pageMargin take pixels, not dp, so the side padding of 35
        // and the gap of 25 look smaller on denser screens.
        userJourneysLastPager.setPadding(35, 0, 35, 0)
        userJourneysLastPager.pageMargin = 25
        // The adapter starts with an empty list and uses childFragmentManager, so its page
        // fragments are nested in this fragment; buildPager supplies the real journeys later.
        userJourneyLastAdapter = UserJourneyLastAdapter(this, childFragmentManager, ArrayList())
        userJourneysLastPager.adapter = userJourneyLastAdapter
        tripParameterFactory = TripParameterFactory()

        // The favourites fragment is looked up in the child fragment manager by id; if it is not
        // there, the cast yields null and no favourite listener is set.
        val favoriteDestinationsFragment = childFragmentManager
            .findFragmentById(R.id.FragmentFavorites) as FavoriteDestinationButtonsFragment?
        favoriteDestinationsFragment?.setListener(onClickFavorite())
        goNowView.setClickListeners(this)

        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu are never called, so the
        // notification item would neither exist nor be observed.
        this.setHasOptionsMenu(true)
        return rootview
    }

    private fun initViews(view: View) {
        homeBackgroundLayout = view.findViewById(R.id.home_background_layout)

        goNowView = view.findViewById(R.id.go_now_container)
        userJourneysLastPager = view.findViewById(R.id.userjourneylast_pager)

        loaderLayout = view.findViewById(R.id.spinner)
        bottomBarNavigation = view.findViewById(R.id.bottom_bar_navigation)
        // On networks without a bottom bar the bar is hidden and setListeners is skipped, so its
        // two buttons get no click handlers.
        if (NetworkIds.noBottomBar(context)) {
            bottomBarNavigation.visibility = View.GONE
        } else {
            setListeners()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.home, menu)
        notificationMenuItem = menu.findItem(R.id.action_notification)
        hiddenMenuItem = menu.findItem(R.id.hidden_item)
        // The notification item uses a custom action view, and taps on such a view go to its own
        // click listener instead of onOptionsItemSelected, so the listener is set here.
        val view = notificationMenuItem.actionView
        view.setOnClickListener {
            startActivity(Intent(context, NotificationListActivity::class.java))
        }
        // In WHITE toolbar mode the bell icon inside the action view is tinted black; other modes
        // keep the layout's colour.
        if (Tools.getToolbarMode() == Tools.ToolbarMode.WHITE) {
            val iconView = view.findViewById<ImageView>(R.id.notification_icon)
            iconView.setColorFilter(Color.BLACK)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Observation starts here rather than in onCreateView because the observer touches the
        // menu items that only exist once onCreateOptionsMenu has run.
        observeNotificationMenuItem()
    }

    private fun observeNotificationMenuItem() {
        // The observer is tied to viewLifecycleOwner and runs on each change of the count. It
        // reads userConnected only at that moment, so a change of connection state alone does not
        // run it again.
        userViewModel.notificationCount.observe(viewLifecycleOwner, Observer {
            val view = notificationMenuItem.actionView
            val connected = userViewModel.userConnected.value
            // A null connection value counts as disconnected. For a connected user with a count of
            // 3 the badge shows "3"; with 0 or null the badge is hidden but the bell stays
            // visible.
            if (connected == true) {
                notificationCounter = view.findViewById(R.id.notification_counter)
                if ((it ?: 0) > 0) {
                    notificationCounter.visibility = View.VISIBLE
                    notificationCounter.text = it.toString()
                } else
                    notificationCounter.visibility = View.GONE
                notificationMenuItem.isVisible = true
                notificationMenuItem.isEnabled = true
                hiddenMenuItem.isVisible = false
                view.visibility = View.VISIBLE
            } else {
                notificationMenuItem.isVisible = false
                notificationMenuItem.isEnabled = false
                hiddenMenuItem.isVisible = true
                view.visibility = View.GONE
            }
        })
    }

    private fun setBackground() {
        var layoutParams: RelativeLayout.LayoutParams? = null
        // Only for networks listed in RIDESHARINGS_WITH_TRANSPORT is the background given
        // match-parent params placed above the bottom bar; for every other network
        // setBackgroundView receives null. This runs after initViews, so bottomBarNavigation is
        // already assigned.
        if (NetworkIds.RIDESHARINGS_WITH_TRANSPORT.contains(Parameters.getNetwork(context))
        ) {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.addRule(
                RelativeLayout.ABOVE, bottomBarNavigation.id
            )
        }
        homeBackgroundLayout?.setBackgroundView(layoutParams)
    }

    private fun setListeners() {
        goNowView.setClickListeners(this)

        // Each bottom-bar button posts a MainSectionEvent on the default EventBus, schedules for
        // the first and around-me for the second, and tracks a tag for that button.
        bottomBarNavigation.setListenerFirstButton(View.OnClickListener {
            EventBus.getDefault().post(MainSectionEvent(Section.SCHEDULES))
            ISApp.tagManager.track("hour-bottom", null, null, false)
        })
        bottomBarNavigation.setListenerSecondButton(View.OnClickListener {
            EventBus.getDefault().post(MainSectionEvent(Section.AROUND_ME))
            ISApp.tagManager.track("around-bottom", null, null, false)
        })
    }

    // -- USER JOURNEY PAGER --

    open fun buildPager(userJourneys: List<UserJourney>?) {
        // A null or empty list only hides the pager; the adapter keeps its previous list. Any
        // other list makes the pager visible and replaces the adapter's data.
        if (userJourneys == null || userJourneys.isEmpty()) {
            userJourneysLastPager.visibility = View.GONE
        } else {
            userJourneysLastPager.visibility = View.VISIBLE
            userJourneyLastAdapter.setUserJourneys(userJourneys)
        }
    }

    /**
     * One HomeUserJourneyLastFragment per journey. Because getItemPosition always returns
     * POSITION_NONE, every notifyDataSetChanged rebuilds all pages, so new data shows even when
     * the count is unchanged.
     */
    class UserJourneyLastAdapter(
        private val fragment: Fragment,
        fm: FragmentManager,
        private var userJourneys: List<UserJourney>?
    ) : FragmentStatePagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            // getCount is 0 for a null or empty list, so this branch only guards direct calls.
            if (userJourneys == null || userJourneys!!.isEmpty()) {
                return NotImplementedFragment()
            }
            val uj = userJourneys!![position]

            return HomeUserJourneyLastFragment.newInstance(uj, onUserJourneyClick(uj))
        }

        /**
         * The click opens WaitingRoomActivity with the journey's id under "intent_ujid" and its
         * ride-sharing type under "intent_rstype", using the outer fragment's activity as it is at
         * click time.
         */
        private fun onUserJourneyClick(uj: UserJourney): View.OnClickListener {
            return View.OnClickListener {
                val intent = Intent(fragment.activity, WaitingRoomActivity::class.java)
                intent.putExtra("intent_ujid", uj.id)
                intent.putExtra("intent_rstype", uj.ridesharingtype)
                fragment.activity?.startActivity(intent)
            }
        }

        fun setUserJourneys(userJourneys: List<UserJourney>) {
            this.userJourneys = userJourneys
            this.notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return userJourneys?.size ?: 0
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }

        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Not calling super means fragments saved by FragmentStatePagerAdapter are never restored;
         * pages are rebuilt from the list that buildPager sets.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            //do nothing
        }
    }

    private fun onClickFavorite(): FavoriteDestinationActionListener {
        return object : FavoriteDestinationActionListener {
            override fun onActiveFavoriteButton(iFavoritePlace: IFavoritePlace<Any>) {
                // The trip parameter is built first, so the screen opened by display(Section.TRIP, ...) can
                // use it. The "intent_trip_parameter" flag only signals that a parameter exists.
                tripParameterFactory.buildTripParameterWithDestination(
                    FavoritesFactory.favoritePlaceToPoi(iFavoritePlace), TripParameter.TripType.FAVORITE
                )

                // When the fragment has no activity, the trip section is not opened and only an
                // error is logged, although the trip parameter has already been built.
                val bundle = Bundle()
                bundle.putBoolean("intent_trip_parameter", true)
                val activity = activity as MainCalbeRio?
                if (activity != null) {
                    activity.display(Section.TRIP, bundle)
                } else {
                    Timber.e("Fragment Activity is null")
                }

            }
        }
    }

    /**
     * Runs on each resume: the journeys are reloaded and the notification count is requested, with
     * the cache allowed.
     */
    override fun onResume() {
        super.onResume()
        reloadUserJourneys()
        userViewModel.requestNotificationCounter(withCache = true)
    }

    private fun reloadUserJourneys() {
        // A running loader means a request is already in flight, so a second resume does not start
        // another one.
        val started = loaderLayout.started
        if (started) {
            return
        } else if (!Contents.get().userManager.userLogged()) {
            loaderLayout.stop()
            if (activity != null)
                buildPager(ArrayList<UserJourney>())
            return
        }

        loaderLayout.start()
        if (Contents.get().userManager.userLogged()) {
            val user = Contents.get().userManager.user
            val userId = user.id

            // Both callbacks stop the loader. On success the pager is built only while the
            // fragment is still added.
            Contents.get().getInstantService().getUpcomingUserJourneys(userId, object : Callback<UserJourneys> {

                override fun success(res: UserJourneys, response: Response) {
                    loaderLayout.stop()
                    // Check that we are still attached before building the pager
                    if (isAdded)
                        buildPager(res.getUserjourneys())
                }

                override fun failure(error: RetrofitError) {
                    loaderLayout.stop()
                    // Conversion errors are logged at error level and other failures at debug
                    // level; either way an empty list then hides the pager.
                    if (error.kind == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error)
                    } else
                        Timber.d(error, "Failed to retrieve user journeys ")
                    buildPager(ArrayList<UserJourney>())
                }
            })
        }
    }

    private fun showAdvancedSearch() {
        // Does nothing unless the activity is a MainCalbeRio. The flag tells the trip screen that
        // a parameter has already been stored in the factory.
        if (activity is MainCalbeRio) {
            val bundle = Bundle()
            bundle.putBoolean("intent_trip_parameter", true)
            (activity as MainCalbeRio).display(Section.TRIP, bundle)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only a result code of 2007 is handled, whatever the request code; any other result is
        // left to the superclass call.
        if (resultCode == 2007) {
            setGoNowField(intent)
        }
    }

    private fun setGoNowField(intent: Intent?) {
        // Both the intent and its extras must be present. Bundle.getInt returns 0 when
        // "intent_poi_mode" is absent, and a null place ends the method before anything is built.
        if (intent == null || intent.extras == null) return
        val poiType = intent.extras!!.getInt("intent_poi_mode")
        val place = Tools.getPlaceFromIntent(intent) ?: return
        val poi = POI(poiType, place)

        // The destination is stored as a GONOW trip before the POI is saved to recent queries and
        // the trip section is opened, so the trip screen finds it already set.
        tripParameterFactory.buildTripParameterWithDestination(
            poi, TripParameter.TripType.GONOW
        )

        Contents.get().recentQueriesManager.saveInCompletion(activity, poi)
        showAdvancedSearch()

    }

    companion object {

        private const val DEBUG = false
    }
}
