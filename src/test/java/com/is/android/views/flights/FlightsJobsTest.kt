/*
 * Checks the flight features of the running app by navigating straight to screens that the drawer
 * does not offer. The departures/arrivals test reads each ViewPager page through the tag the pager
 * adapter gives its fragment. The trip test waits for the airports to load, then builds a second
 * MainAlto through an ActivityController for TripJobsTest.chooseInSearch. It picks a departing
 * flight as the destination, runs the search and opens a public-transport result. The airport
 * parks test waits for the airports, then navigates to the parks list and checks its names and
 * free places.
 */
package com.`is`.android.views.flights

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.views.othermodes.AirParksListFragment
import com.`is`.android.views.roadmapv2.RoadMapFragment
import com.`is`.android.views.search.SearchFlightsFragment
import com.`is`.android.views.trip.TripJobsTest
import com.`is`.android.views.trip.results.TripResultsTabType
import com.`is`.android.views.trip.resultsv2.tab.TripResultsV2TabFragment
import com.`is`.android.views.trip.search.TripSearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Flights, from the running app. Alto's drawer has no flight entry: the flights section and the
 * trip search form (whose place search holds the flights tab) are opened as the base menu's
 * sections open them, on the main activity's NavController.
 */
@RunWith(RobolectricTestRunner::class)
class FlightsJobsTest : AppTest() {

    @Test
    fun flightsSectionListsTodaysDeparturesAndArrivals() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        // The section is navigated to directly, since no menu entry leads to it.
        main.navController.navigate(FlightsDeparturesArrivals())
        val section = AppHost.waitFor("the flights section") { main.navController.currentFragment as? FlightsDeparturesArrivals }
        val pager = section.requireView().findViewById<ViewPager>(R.id.pager)
        // The pager adapter tags each page "android:switcher:<pager id>:<position>"; the !! fails
        // if that page has not been created yet.
        fun page(position: Int) = AppHost.texts(section.childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$position")!!.requireView())
        val departures = AppHost.waitFor("the departures") { page(0).takeIf { it.contains("VA412") } }
        // The departures page must show the destination of flight VA412 and must not show the
        // arrival VA413.
        assertTrue(departures.toString(), departures.contains("Lisbonne") && !departures.contains("VA413"))
        val arrivals = AppHost.waitFor("the arrivals") { page(1).takeIf { it.contains("VA413") } }
        assertTrue(arrivals.toString(), !arrivals.contains("VA412"))
        (AppHost.findText(main.window.decorView, "ARRIVALS")!!.parent as View).performClick()
        AppHost.settle()
        assertEquals(1, pager.currentItem)
    }

    /** A departing flight chosen as destination: the trip goes to its airport. */
    @Test
    @Config(shadows = [TripJobsTest.AndroidFilter::class])
    fun flightChosenInTheSearchFlightsTabBecomesTheTripDestination() {
        // The network data (airports...) is refreshed by the start flow's FetchNetworkService.
        val home = AppHost.start(backend)
        // The airports must be loaded before the second activity is built, because its flight
        // search lists them.
        AppHost.waitFor("the airports") { Contents.get().airportManager.takeIf { it.hasAirports() } }
        // A second MainAlto is built from the home intent, because chooseInSearch drives the
        // search through this controller.
        val controller = Robolectric.buildActivity(MainAlto::class.java, Intent(home.intent)).setup()
        val main = controller.get()
        AppHost.closeLaunchNews(main)
        main.navController.navigate(TripSearchFragment())
        AppHost.waitFor("the trip search form") { main.navController.currentFragment as? TripSearchFragment }
        TripJobsTest.chooseInSearch(controller, R.id.originText) { TripJobsTest.typePlace(it, "stade", "Stade") }
        TripJobsTest.chooseInSearch(controller, R.id.destinationText) { search ->
            (AppHost.findText(search.window.decorView, "Flights")!!.parent as View).performClick()
            val list = AppHost.waitFor("the departures") {
                // single fails unless exactly one SearchFlightsFragment exists, and childCount > 0
                // means its rows are laid out.
                search.supportFragmentManager.fragments.filterIsInstance<SearchFlightsFragment>().single().listView.takeIf { it.childCount > 0 }
            }
            // This clicks the first departure in the list, at position 0.
            list.performItemClick(list.getChildAt(0), 0, 0)
        }
        // The chosen flight fills the destination as its number followed by its city.
        assertTrue(main.findViewById<TextView>(R.id.destinationText).text.startsWith("VA412,Lisbonne"))
        main.findViewById<View>(R.id.ButtonSearch).performClick()
        // A row of the public-transport tab: the bike tab's list may fill first.
        fun frags(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> = fm.fragments.flatMap { listOf(it) + frags(it.childFragmentManager) }
        // Only transport-tab lists count, and the first clickable row whose text starts with
        // "Departure " is the result to open.
        val row = AppHost.waitFor("the results") {
            frags(main.supportFragmentManager).filterIsInstance<TripResultsV2TabFragment>()
                .filter { it.arguments?.getInt(TripResultsV2TabFragment.EXTRA_TAB_TYPE) == TripResultsTabType.TRANSPORT }.mapNotNull { it.view }
                .flatMap { TripJobsTest.all(it, RecyclerView::class.java) }.filter { it.id == android.R.id.list }
                .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                .firstOrNull { it.hasOnClickListeners() && AppHost.texts(it).any { t -> t.startsWith("Departure ") } }
        }
        row.performClick()
        // The wait ends once the roadmap is the current fragment and has a view.
        val roadmap = AppHost.waitFor("the roadmap") { (main.navController.currentFragment as? RoadMapFragment)?.view }
        AppHost.settle()
        // The roadmap ends at the flight's airport ("19h05 - Aéroport de Valmont, Valmont").
        assertTrue(AppHost.texts(roadmap).toString(), AppHost.texts(roadmap).any { it.endsWith(" - Aéroport de Valmont, Valmont") })
    }

    /** The airport's car parks with their free places (no screen of the app opens this list: it is navigated to). */
    @Test
    fun airportParksListsTheParksOfTheAirport() {
        val main = AppHost.start(backend)
        AppHost.waitFor("the airports") { Contents.get().airportManager.takeIf { it.hasAirports() } }
        AppHost.closeLaunchNews(main)
        // The parks list is opened by direct navigation only.
        main.navController.navigate(AirParksListFragment.newInstance())
        val parks = AppHost.waitFor("the airport parks") { (main.navController.currentFragment as? AirParksListFragment)?.view }
        val shown = AppHost.waitFor("the parks") { AppHost.texts(parks).takeIf { "Parking P1 Aéroport" in it } }
        // containsAll needs each name and each free-place count to be an exact text of the list.
        assertTrue(shown.toString(), shown.containsAll(listOf("245", "Parking P2 Longue durée", "900")))
    }
}
