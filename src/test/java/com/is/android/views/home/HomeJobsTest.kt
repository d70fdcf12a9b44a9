/*
 * Checks each home screen, starting from a fresh MainAlto. The Alto home is current after the
 * start. The public-transit home, the map home and the bottom bar's chosen home are navigated to
 * on the same NavController. current closes the launch news when it is on top, so each wait sees
 * the home under it. Child activities are only recorded by Robolectric: the line selector is built
 * from its recorded intent and its result is handed back to main, while the other tests only check
 * which activity class was asked for. Lists in activities built by hand are measured and laid out
 * at 1080×1920 so that their view holders exist.
 */
package com.`is`.android.views.home

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.domain.bottombar.BottomNavigationViewMapper
import com.calberio.homearoundme.ui.home.HomeFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.`is`.android.domain.network.location.Destination
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.alto.views.home.mapline.HomeMapLineFragmentAlto
import com.`is`.android.views.launchnews.LaunchNewsFragment
import com.`is`.android.views.base.fragments.GenericMapFragment
import com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationCreateActivity
import com.`is`.android.views.home.publictransit.HomePublicTransitFragment
import com.`is`.android.views.home.publictransit.map.HomeMapTransitFragment
import com.`is`.android.views.search.SearchTabActivity
import com.`is`.android.views.home.mapline.lineselector.MapLineSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The homes. The Alto home is reached from the start. Alto's sections always choose it, and
 * the bottom bar (which would choose the others by network and feature) is off in this build, so
 * the others are opened in the running MainAlto by its NavController, as the bottom bar would.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest : AppTest() {

    companion object {
        /** The favourites row shows its add button, with a width, and a tap on it opens the new-favourite screen. */
        fun addFavouriteOpensTheForm(main: Activity, row: () -> View) {
            // The wait requires isLaidOut, so the width read next is the real laid-out width.
            val add = AppHost.waitFor("the add-favourite button") { row().findViewById<View>(R.id.stroke_card_view)?.takeIf { it.isLaidOut } }
            assertTrue("add-favourite button ${add.width} px wide", add.isShown && add.width > 0)
            add.performClick()
            // The add button must start the new-favourite screen for a result; the check compares
            // the class name of the started component.
            assertEquals(FavoriteDestinationCreateActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)
        }
    }

    @Test
    fun altoHomeDrawsTheChosenLineWithItsDestinationsAndTheirDepartures() {
        val main = start()
        // The launch news, shown over home once its image is fetched, would hide the departures.
        AppHost.closeLaunchNews(main)
        // current is called on each poll, so launch news that appears later is also closed.
        val home = AppHost.waitFor("the Alto home") { current(main) as? HomeMapLineFragmentAlto }
        home.requireView().findViewById<View>(R.id.map_line_selector_button).performClick()

        // The selector button started MapLineSelectorActivity for a result, and the selector is
        // built from that recorded request.
        val asked = shadowOf(main).nextStartedActivityForResult
        val selector = Robolectric.buildActivity(MapLineSelectorActivity::class.java, asked.intent).setup().get()
        val lines = selector.findViewById<RecyclerView>(R.id.mlsa_recycler_view)
        // The list is measured and laid out by hand so that a holder exists at position 1 before
        // the click.
        lines.measure(exactly(1080), exactly(1920)); lines.layout(0, 0, 1080, 1920)
        lines.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(selector.isFinishing)
        // The selector's result intent is handed back against the original request, so main
        // applies the chosen line.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(selector).resultIntent)

        assertEquals("Hôpital - Stade", home.requireView().findViewById<TextView>(R.id.map_line_name).text.toString())
        val map = (home.childFragmentManager.findFragmentById(R.id.map_line_map_container) as GenericMapFragment<*>).googleMap
        // Only markers tagged with a Destination are the line's ends; an empty list keeps the wait
        // going.
        val ends = AppHost.waitFor("the destinations of line 2") { map.markers.filter { it.tag is Destination }.map { it.title }.takeIf { it.isNotEmpty() } }
        // Sorting makes the check independent of the order in which the markers were added.
        assertEquals(listOf("Hôpital", "Stade"), ends.sorted())
        assertEquals(2, map.polylines.size)

        // A tap on a destination lists the next departures toward it.
        map.clickMarker(map.markers.first { it.tag is Destination && it.title == "Stade" })
        val departures = home.requireView().findViewById<RecyclerView>(R.id.map_line_next_departures)
        // A null adapter counts as zero items, so the wait continues until the list is shown and
        // filled.
        AppHost.waitFor("the next departures") { departures.takeIf { it.isShown && (it.adapter?.itemCount ?: 0) > 0 } }
        departures.measure(exactly(1080), exactly(1920)); departures.layout(0, 0, 1080, 1920)
        assertTrue(AppHost.texts(departures).toString(), "Stade" in AppHost.texts(departures))
    }

    /** The home of networks without a map home; Alto's sections never choose it. */
    @Test
    fun publicTransitHomeShowsTheBannersAndFavouritesAndOpensTheSearch() {
        val main = start()
        main.navController.navigate(HomePublicTransitFragment.newInstance())
        val home = AppHost.waitFor("the banners") {
            (current(main) as? HomePublicTransitFragment)?.takeIf { AppHost.texts(main.window.decorView).contains("New tram timetable") }
        }
        // Banner rows show no link button (only the banner's dialog does).
        assertEquals(View.GONE, main.findViewById<View>(R.id.banner_link_button).visibility)
        addFavouriteOpensTheForm(main) { home.requireView().findViewById(R.id.favorite_button_fragment_container) }
        val label = AppHost.findText(home.requireView().findViewById(R.id.go_now_container), main.getString(R.string.go_now_hint))!!
        // The climb goes from the go-now hint to its first clickable ancestor, which must start
        // SearchTabActivity.
        generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertEquals(SearchTabActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)
    }

    /** The cards of the map home (HomeMapTransitFragment, chosen by the bottom bar for map-transit networks). */
    @Test
    fun mapHomeSheetOffersToSetTheWorkPlace() {
        val main = start()
        main.navController.navigate(HomeMapTransitFragment.newInstance())
        // current is called only to close the launch news, and its result is ignored.
        val work = AppHost.waitFor("the favourite cards") { current(main); AppHost.findText(main.window.decorView, "Work") }
        // The climb stops at the direct child of the RecyclerView, the Work card, and its add
        // button is clicked.
        generateSequence(work) { it.parent as? View }.first { it.parent is RecyclerView }.findViewById<View>(R.id.add).performClick()
        assertEquals(FavoriteDestinationCreateActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)
    }

    /**
     * The bottom bar's home is chosen by the mapper, which loads the "home around me" feature
     * when this build's BuildConfig enables it; moving the map lists what is around its centre.
     */
    @Test
    fun homeAroundMeListsWhatIsAroundTheMovedMap() {
        val main = start()
        val item = main.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.findItem(R.id.navigation_home)
        // The mapper picks the home class from the menu item; the assertion holds only when this
        // build enables the feature.
        val chosen = BottomNavigationViewMapper().getFragmentFromMenuItem(item, main)
        assertEquals(HomeFragment::class.java, chosen)
        main.navController.navigate(chosen)
        val home = AppHost.waitFor("the home around me") { current(main) as? HomeFragment }
        // getMapAsync delivers the map later through its callback, so the map is kept in a var and
        // polled.
        var map: GoogleMap? = null
        (home.childFragmentManager.findFragmentById(R.id.map_container) as SupportMapFragment).getMapAsync { map = it }
        // Moving the camera to these coordinates must list Hôtel de Ville among the places around.
        AppHost.waitFor("the map") { map }!!.dragCamera(CameraUpdateFactory.newLatLng(LatLng(45.9050, 6.1250)))
        AppHost.waitFor("the places around") { home.aroundMeRecyclerView?.let { AppHost.texts(it) }?.takeIf { it.contains("Hôtel de Ville") } }
        // Near the station, its car-sharing station's row.
        map!!.dragCamera(CameraUpdateFactory.newLatLng(LatLng(45.9010, 6.1218)))
        AppHost.waitFor("the car-sharing station") { AppHost.findText(home.aroundMeRecyclerView!!, "Autopartage Gare") }
    }

    private fun start(): MainAlto = AppHost.start(backend)

    /** The screen on top, once the launch news (shown over the home when its image is fetched) is closed. */
    private fun current(main: MainAlto): Fragment? {
        (main.navController.currentFragment as? LaunchNewsFragment)?.close()
        return main.navController.currentFragment
    }

    /**
     * With an EXACTLY spec, the view takes exactly the given size in pixels when measured.
     */
    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
}
