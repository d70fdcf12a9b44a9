/*
 * Robolectric tests of the other-modes screen against a fresh backend. Before each test, start()
 * launches the main activity and closes its launch news. The first test opens the tab fragment,
 * switches to car sharing, checks the list rows and taps a station, then builds the map activity
 * from the intent that tap started. The second test rebuilds the activity and checks that the list
 * comes back.
 */
package com.`is`.android.views.othermodes

import android.view.View
import com.`is`.android.AppHost
import com.`is`.android.FreshBackendTest
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.views.map.MapCarActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Other modes, started from the app's start on the backend stand-in. The drawer of this app
 * has no other-modes entry, so the screen is opened as the base menu's other-modes section opens it.
 */
@RunWith(RobolectricTestRunner::class)
class OtherModesJobsTest : FreshBackendTest() {

    private lateinit var main: MainAlto

    @Before
    fun start() {
        main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
    }

    private fun tap(root: View, text: String) {
        // The error lists every text under root, so a failed lookup shows what the screen held.
        var v: View = AppHost.findText(root, text) ?: throw AssertionError("no $text in ${AppHost.texts(root)}")
        // The matched text view is often not clickable itself, so the click goes to its first
        // clickable ancestor, such as the row.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        AppHost.settle()
    }

    @Test
    fun stationsAreListedByModeAndOneOpensOnItsMap() {
        main.navController.navigate(OtherModesTabFragment())
        // The safe cast gives null until the fragment is current, which keeps waitFor polling.
        val tab = AppHost.waitFor("the other modes screen") { main.navController.currentFragment as? OtherModesTabFragment }
        AppHost.waitFor("the bike stations") { tab.view?.takeIf { "Vélo Gare" in AppHost.texts(it) } }

        tap(main.findViewById(R.id.tab_layout), "CAR SHARING")
        val cars = AppHost.waitFor("the car-sharing stations") {
            // The per-mode lists are children of the tab fragment, not of the activity.
            tab.childFragmentManager.fragments.filterIsInstance<CarSharingStationListFragment>().firstOrNull()?.view
                ?.takeIf { "Autopartage Gare" in AppHost.texts(it) }
        }
        assertEquals(listOf("Autopartage Gare", "City car (CITY), Estate (ESTATE)"), AppHost.texts(cars))
        tap(cars, "Autopartage Gare")

        val started = shadowOf(main).nextStartedActivity
        assertEquals(MapCarActivity::class.java.name, started.component?.className)
        val map = Robolectric.buildActivity(MapCarActivity::class.java, started).setup().get()
        val marker = AppHost.waitFor("the station's marker") { map.mapView?.markers?.firstOrNull() }
        assertEquals("Autopartage Gare", marker.title)
    }

    /** The phone turned (the screen built again) on the list of a mode: the list is shown again. */
    @Test
    fun stationsAreListedAgainOnceThePhoneIsTurned() {
        // A separate controller is needed because only a controller can call recreate().
        val controller = Robolectric.buildActivity(MainAlto::class.java, main.intent).setup()
        controller.get().navController.navigate(OtherModesTabFragment())
        AppHost.waitFor("the bike stations") { controller.get().window.decorView.takeIf { "Vélo Gare" in AppHost.texts(it) } }
        controller.recreate()
        AppHost.waitFor("the bike stations again") { controller.get().window.decorView.takeIf { "Vélo Gare" in AppHost.texts(it) } }
    }
}
