package com.`is`.android.views.flights

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.views.othermodes.AirParksListFragment
import com.`is`.android.views.search.SearchFlightsFragment
import com.`is`.android.views.search.SearchTabActivity
import com.`is`.android.views.trip.search.TripSearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * C8 flights, from the running app. Alto's drawer has no flight entry: the flights section and the
 * trip search form (whose place search holds the flights tab) are opened as the base menu's
 * sections open them, on the main activity's NavController.
 */
@RunWith(RobolectricTestRunner::class)
class FlightsJobsTest : AppTest() {

    @Test
    fun flightsSectionListsTodaysDeparturesAndArrivals() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        main.navController.navigate(FlightsDeparturesArrivals())
        val section = AppHost.waitFor("the flights section") { main.navController.currentFragment as? FlightsDeparturesArrivals }
        val pager = section.requireView().findViewById<ViewPager>(R.id.pager)
        fun page(position: Int) = AppHost.texts(section.childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$position")!!.requireView())
        val departures = AppHost.waitFor("the departures") { page(0).takeIf { it.contains("VA412") } }
        assertTrue(departures.toString(), departures.contains("Lisbonne") && !departures.contains("VA413"))
        val arrivals = AppHost.waitFor("the arrivals") { page(1).takeIf { it.contains("VA413") } }
        assertTrue(arrivals.toString(), !arrivals.contains("VA412"))
        (AppHost.findText(main.window.decorView, "ARRIVALS")!!.parent as View).performClick()
        AppHost.settle()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun flightChosenInTheSearchFlightsTabBecomesTheTripOrigin() {
        // The network data (airports...) is refreshed by the start flow's FetchNetworkService.
        val home = AppHost.start(backend)
        AppHost.waitFor("the airports") { Contents.get().airportManager.takeIf { it.hasAirports() } }
        val controller = Robolectric.buildActivity(MainAlto::class.java, Intent(home.intent)).setup()
        val main = controller.get()
        main.navController.navigate(TripSearchFragment())
        AppHost.waitFor("the trip search form") { main.navController.currentFragment as? TripSearchFragment }
        main.findViewById<View>(R.id.originText).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        controller.pause()
        val search = Robolectric.buildActivity(SearchTabActivity::class.java, started.intent).setup().get()
        (AppHost.findText(search.window.decorView, "Flights")!!.parent as View).performClick()
        val list = AppHost.waitFor("the arrivals") {
            search.supportFragmentManager.fragments.filterIsInstance<SearchFlightsFragment>().single().listView.takeIf { it.childCount > 0 }
        }
        list.performItemClick(list.getChildAt(0), 0, 0)
        shadowOf(main).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        controller.resume()
        AppHost.settle()
        assertTrue(main.findViewById<TextView>(R.id.originText).text.startsWith("VA413,AIR:VAL"))
    }

    /** The airport's car parks with their free places (no screen of the app opens this list: it is navigated to). */
    @Test
    fun airportParksListsTheParksOfTheAirport() {
        val main = AppHost.start(backend)
        AppHost.waitFor("the airports") { Contents.get().airportManager.takeIf { it.hasAirports() } }
        AppHost.closeLaunchNews(main)
        main.navController.navigate(AirParksListFragment.newInstance())
        val parks = AppHost.waitFor("the airport parks") { (main.navController.currentFragment as? AirParksListFragment)?.view }
        val shown = AppHost.waitFor("the parks") { AppHost.texts(parks).takeIf { "Parking P1 Aéroport" in it } }
        assertTrue(shown.toString(), shown.containsAll(listOf("245", "Parking P2 Longue durée", "900")))
    }
}
