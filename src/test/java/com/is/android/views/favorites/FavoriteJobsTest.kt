/*
 * Exercises favourite places and favourite lines in the running app against a test backend. It
 * drives the screens under Robolectric and reads state through FavoritesManager,
 * LegacyFavoriteLineManager and the backend's alerting subscriber resource. start() launches
 * MainAlto before each test, and openFavorites() navigates straight to FavoriteTabFragment.
 * tapTheBellOfHopitalStade() replaces main with an app started as an alerting subscriber, opens
 * the line through Timetables and taps its favourite action. Places are added either through the
 * manager with savePlace(), or through the create screen with a hand-made search answer. The last
 * test turns on login and user favourites and drops two singletons before and after, so that later
 * tests get them back as before.
 */
package com.`is`.android.views.favorites

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.`is`.android.AppHost
import com.`is`.android.FreshBackendTest
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calberio.sdk.data.commons.Status
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.FavoritesConfigurationProvidingApp
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationRecycleViewAdapter
import com.`is`.android.components.view.RegisterItem
import com.`is`.android.views.authentication.commons.AuthenticationFlowActivity
import com.`is`.android.views.authentication.login.LoginManagerActivity
import com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationCreateActivity
import com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationListFragment
import com.`is`.android.domain.favorites.line.datasource.LegacyFavoriteLineManager
import com.`is`.android.favorites.repository.FavoritesRepository
import com.`is`.android.domain.poi.POI
import com.`is`.android.views.disruptions.FavoriteLineDisruptionLayout
import com.`is`.android.views.favorites.favoritelines.FavoriteLinesListFragment
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Favourite places, started from the app's start on the backend stand-in. The drawer
 * of this app has no favourites entry, so the favourites screen is opened as the base menu's
 * favourites section opens it.
 */
@RunWith(RobolectricTestRunner::class)
class FavoriteJobsTest : FreshBackendTest() {

    /**
     * Reassigned by tapTheBellOfHopitalStade(), so every helper that reads main after that call
     * works on the subscriber's app.
     */
    private lateinit var main: MainAlto

    @Before
    fun start() {
        main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
    }

    private fun openFavorites(): FavoriteTabFragment {
        // Pushes a new FavoriteTabFragment directly, then waits until it is the current fragment.
        main.navController.navigate(FavoriteTabFragment.newInstance())
        return AppHost.waitFor("the favourites screen") { main.navController.currentFragment as? FavoriteTabFragment }
    }

    /** Starts as an alerting subscriber, opens Timetables, then the line Hôpital - Stade, and taps its bell. */
    private fun tapTheBellOfHopitalStade() {
        // Replaces the activity started in start(); every later lookup on main uses this one.
        main = com.`is`.android.views.schedules.SchedulesJobsTest.alertingSubscriber(backend)
        AppHost.tapDrawerItem(main, main.getString(R.string.nav_schedule))
        // waitTicking moves the clock while it polls, so the Timetables list gets laid out and its
        // rows exist.
        val lineRow = AppHost.waitTicking("the line's row") { AppHost.findText(main.window.decorView, "Hôpital - Stade") }
        // The line's text view need not be clickable itself, so the walk goes up its parents to
        // the first one with a click listener and clicks that.
        generateSequence(lineRow) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }.performClick()
        AppHost.waitTicking("the line") { main.navController.currentFragment as? LineDetailTabFragment }
        // The action counts only once it is shown, because the view can exist before it becomes
        // visible.
        AppHost.waitTicking("the favourite line action") {
            main.findViewById<FavoriteLineDisruptionLayout>(R.id.favorite_line_disruption)?.takeIf { it.isShown }
        }.performClick()
    }

    /** Opens the favourites and taps their lines tab. */
    private fun openTheLinesTab() {
        openFavorites()
        val title = main.getString(R.string.favorite_trips_tab_lines)
        var tab: android.view.View = AppHost.waitFor("the lines tab") {
            // Tab titles may be shown upper-cased, so both spellings are tried; Locale.ROOT keeps
            // the case change independent of the device locale.
            AppHost.findText(main.window.decorView, title) ?: AppHost.findText(main.window.decorView, title.uppercase(java.util.Locale.ROOT))
        }
        // Climbs from the title text to the first clickable parent, which receives the tap.
        while (!tab.isClickable) tab = tab.parent as android.view.View
        tab.performClick()
    }

    /**
     * Fetched again on every read, so after resetFavourites() the next use does not reuse the
     * dropped instance.
     */
    private val favourites get() = FavoritesManager.getInstance(main.application as FavoritesConfigurationProvidingApp)

    /** Saves a favourite place, as the new-favourite screen saves it. */
    private fun savePlace(label: String, order: Int) {
        // The order is the place's position in the list, and each place gets its own point from
        // it: order 2 gives latitude 45.9 + 2/1000 = 45.902.
        val saved = favourites.addFavoritePlace(FavoritePlaceRequest().apply {
            this.label = label
            this.order = order
            picto = FavoritePlace.Icon.HOME
            type = ISPlace.Type.ADDRESS
            address = ISAddress().apply { name = label; city = "Valmont"; lat = 45.9 + order / 1000.0; lon = 6.12 }
        })
        // An empty observer keeps the returned LiveData active, so its value updates while waitFor
        // polls it.
        saved.observeForever { }
        // Returns only once the save reports SUCCESS.
        AppHost.waitFor("$label saved") { saved.value?.takeIf { it.status == Status.SUCCESS } }
    }

    /**
     * A place dragged by its handle to the bottom of the list and swiped away at once, before the
     * new order is stored, is the one removed.
     */
    @Test
    fun aPlaceDraggedDownThenSwipedAwayIsTheOneRemoved() {
        val tab = openFavorites()
        val list = AppHost.waitFor("the places tab") {
            tab.childFragmentManager.fragments.filterIsInstance<FavoriteDestinationListFragment>().firstOrNull()?.view
        }.findViewById<RecyclerView>(R.id.container_favorite)
        val adapter = list.adapter as FavoriteDestinationRecycleViewAdapter
        // The stored list is observed so that its value loads; its size is the number of places
        // already there, which becomes the index of the first new place.
        val stored = favourites.favoritePlaces.also { it.observeForever { } }
        val first = AppHost.waitFor("the stored places") { stored.value?.takeIf { it.status == Status.SUCCESS }?.data?.size }
        // Home, Office and Gym are saved with orders first, first+1 and first+2, for example 0, 1
        // and 2 when no place is stored yet.
        listOf("Home", "Office", "Gym").forEachIndexed { i, label -> savePlace(label, first + i) }
        // The adapter must list all three new places before any row is fetched.
        AppHost.waitFor("the three places") { adapter.favorites?.takeIf { it.size == first + 3 } }
        // Scrolling to the last new row and settling lays out all three rows, so their view
        // holders exist.
        list.scrollToPosition(first + 2)
        AppHost.settle()
        // View holders at positions first, first+1 and first+2, in the order the places were
        // saved.
        val (home, office, gym) = (first..first + 2).map { list.findViewHolderForAdapterPosition(it)!! }
        // What the list's touch helper does as the row is dragged over the next two and dropped,
        // then swiped to the start.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        // The touch helper keeps its callback in the private field mCallback, so it is read by
        // reflection.
        val drag = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Two moves carry Home over Office and then over Gym, so from index first the adapter
        // reads Office, Gym, Home.
        drag.onMove(list, home, office)
        drag.onMove(list, home, gym)
        // clearView ends the drag, and the swipe follows at once, before the new order is stored.
        drag.clearView(list, home)
        // Swiping the dragged holder must remove Home, now at the last position, and not the place
        // stored at that position.
        drag.onSwiped(home, ItemTouchHelper.START)
        val left = AppHost.waitTicking("the place removed") { adapter.favorites?.takeIf { it.size == first + 2 } }
        // Office and Gym must remain, in that order, after the places that were stored before the
        // test.
        assertEquals(listOf("Office", "Gym"), left.drop(first).map { it.label })
    }

    @Test
    fun addingAFavouritePlaceListsIt() {
        val tab = openFavorites()
        val places = AppHost.waitFor("the places tab") {
            tab.childFragmentManager.fragments.filterIsInstance<FavoriteDestinationListFragment>().firstOrNull()?.view
        }
        // The floating button starts the create screen for a result; that screen is built by hand
        // from the started intent.
        places.findViewById<android.view.View>(R.id.fab).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        val create = Robolectric.buildActivity(FavoriteDestinationCreateActivity::class.java, started.intent).setup().get()

        // The address field opens the search screen; it answers with the stop the user picked.
        create.findViewById<TextView>(R.id.favorite_address).performClick()
        // Tapping the address field starts the search for a result. The search screen itself is
        // never run; its answer is built below.
        val search = shadowOf(create).nextStartedActivityForResult
        // The answer carries a stop area's mode, id, name, city and position in the extras the
        // create screen reads.
        val picked = Intent().putExtra("intent_poi_mode", POI.POIMode.STOP_AREA).putExtra("intent_poi_id", "SA:GARE")
            .putExtra("intent_poi_name", "Gare").putExtra("intent_poi_city", "Valmont")
            .putExtra("intent_poi_lat", 45.9).putExtra("intent_poi_lng", 6.12)
        // Delivers the answer as if the search screen had returned RESULT_OK to that exact
        // request.
        shadowOf(create).receiveResult(search.intent, Activity.RESULT_OK, picked)
        create.findViewById<EditText>(R.id.favorite_label).setText("Station")
        create.findViewById<TextView>(R.id.favorite_save_button).performClick()
        // Saving finishes the create screen, and its result code must be RESULT_OK.
        AppHost.waitFor("the place to be saved") { create.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)

        // The places list must then show the new label.
        AppHost.waitFor("the place in the list") { AppHost.texts(places).takeIf { "Station" in it } }
    }

    /**
     * A line subscribed for alerts is listed in the lines tab, even once the phone's own list of
     * favourite lines has lost it.
     */
    @Test
    fun aLineSubscribedForAlertsIsListedInTheLinesTab() {
        tapTheBellOfHopitalStade()
        // The subscriber id that the app stored; the backend's subscriber resource lists the lines
        // subscribed under it.
        val subscriber = android.preference.PreferenceManager.getDefaultSharedPreferences(main).getString("alerting_subscriber_id_pref", null)
        // Fetches the subscriber's data from the backend on each call, so the waits below see the
        // latest state.
        val answer = { java.net.URL(backend.url() + "InstantCore/v3/networks/36/alerting/subscribers/$subscriber").readText() }
        AppHost.waitTicking("the line's subscription") { answer().takeIf { "Hôpital - Stade" in it } }
        // Line "2" must first appear among the phone's own favourite lines.
        AppHost.waitTicking("the line stored") { LegacyFavoriteLineManager.getInstance().favoriteLines.data?.takeIf { l -> l.any { it.id == "2" } } }
        // Removing it from that local list leaves only the server subscription to list it.
        LegacyFavoriteLineManager.getInstance().remove("2")
        openTheLinesTab()
        AppHost.waitTicking("the subscribed line") {
            // Only a resumed lines fragment counts, and it passes once its view shows the line's
            // name.
            main.navController.currentFragment!!.childFragmentManager.fragments.filterIsInstance<FavoriteLinesListFragment>()
                .firstOrNull { it.isResumed }?.view?.takeIf { v -> AppHost.texts(v).any { "Hôpital - Stade" in it } }
        }
    }

    /**
     * A line made favourite with its screen's toolbar action (Timetables, then the line) is
     * listed in the lines tab, and a tap opens the line.
     */
    @Test
    fun aLineMadeFavouriteFromItsScreenIsListedAndOpens() {
        tapTheBellOfHopitalStade()
        AppHost.waitTicking("the line stored") { LegacyFavoriteLineManager.getInstance().favoriteLines.data?.takeIf { l -> l.any { it.id == "2" } } }
        openTheLinesTab()
        val lines = AppHost.waitFor("the favourite line") {
            main.navController.currentFragment!!.childFragmentManager.fragments.filterIsInstance<FavoriteLinesListFragment>()
                .firstOrNull { it.isResumed }?.view?.takeIf { v -> AppHost.texts(v).any { "Hôpital - Stade" in it } }
        }
        // Tapping the row's schedules area opens the line, which must then show its stops.
        lines.findViewById<android.view.View>(R.id.schedules_layout).performClick()
        val line = AppHost.waitFor("the line") { main.navController.currentFragment as? LineDetailTabFragment }
        AppHost.waitFor("its stops") { line.view?.let { AppHost.texts(it) }?.takeIf { "Marché" in it } }
    }

    /**
     * A logged-in user's line, made favourite with its bell and then removed from the lines tab
     * with its menu, is no longer subscribed for alerts. The favourites are the user's own, kept on
     * the server each under an id of its own (network settings that Alto leaves off).
     */
    @Test
    fun removingAFavouriteLineEndsItsAlerts() {
        // Logs in through the authentication flow. Its submit button starts the login screen for a
        // result, and that screen is built from the started intent.
        val flow = Robolectric.buildActivity(AuthenticationFlowActivity::class.java).setup().get()
        flow.findViewById<android.view.View>(R.id.buttonsConnection).findViewById<android.widget.Button>(R.id.ButtonSubmit).performClick()
        val login = Robolectric.buildActivity(LoginManagerActivity::class.java, shadowOf(flow).nextStartedActivityForResult.intent).setup().get()
        AppHost.waitFor("the login form") { login.findViewById<RegisterItem>(R.id.EditLogin) }.setText("camille.martin@example.org")
        login.findViewById<RegisterItem>(R.id.EditPassword).setText("valmont2019")
        login.findViewById<android.widget.Button>(R.id.ButtonSubmit).performClick()
        // Waits until the login screen finishes after the form is submitted.
        AppHost.waitFor("the login to finish") { login.isFinishing.takeIf { it } }
        // The settings and the favourites' singletons outlive the test: both are put back after it.
        val settings = Parameters.getSharedPreferences(main)
        // Sets the static instance field of both singletons to null by reflection, so the
        // instances made under the old settings are dropped.
        val resetFavourites = {
            for (type in listOf(FavoritesManager::class.java, FavoritesRepository::class.java)) {
                type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            }
        }
        // commit() writes at once, before the singletons are dropped and then made again under
        // these flags.
        settings.edit().putBoolean("has_login_feature", true).putBoolean("has_user_favorites_feature", true).commit()
        resetFavourites()
        try {
            // With user favourites on, the bell makes the line a favourite and subscribes it for
            // alerts on the backend.
            tapTheBellOfHopitalStade()
            val subscriber = android.preference.PreferenceManager.getDefaultSharedPreferences(main).getString("alerting_subscriber_id_pref", null)
            val answer = { java.net.URL(backend.url() + "InstantCore/v3/networks/36/alerting/subscribers/$subscriber").readText() }
            AppHost.waitTicking("the line's subscription") { answer().takeIf { "Hôpital - Stade" in it } }
            openTheLinesTab()
            val lines = AppHost.waitTicking("the favourite line") {
                main.navController.currentFragment!!.childFragmentManager.fragments.filterIsInstance<FavoriteLinesListFragment>()
                    .firstOrNull { it.isResumed }?.view?.takeIf { v -> AppHost.texts(v).any { "Hôpital - Stade" in it } }
            }
            // Opens the row's menu. The application shadow gives the latest popup window, whose
            // content is a ListView of menu items.
            lines.findViewById<android.view.View>(R.id.menu).performClick()
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as android.widget.ListView
            // Index of the item whose id is R.id.remove.
            val remove = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.remove }
            menu.performItemClick(null, remove, 0)
            // Passes once the backend no longer lists the line for this subscriber.
            AppHost.waitTicking("the line's subscription to end") { answer().takeIf { "Hôpital - Stade" !in it } }
        } finally {
            // Runs even when the test fails: removes both flags and drops the singletons that were
            // made with them.
            settings.edit().remove("has_login_feature").remove("has_user_favorites_feature").commit()
            resetFavourites()
        }
    }
}
