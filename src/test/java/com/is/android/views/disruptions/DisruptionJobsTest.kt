package com.`is`.android.views.disruptions

import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.`is`.android.AppHost
import com.`is`.android.FreshBackendTest
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.views.disruptions.states.DisruptionsStatesFragment
import com.`is`.android.views.disruptions.states.DisruptionsStatesViewModel
import com.calberio.sdk.data.commons.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Network traffic and one disruption in detail, started from the app's start on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DisruptionJobsTest : FreshBackendTest() {

    private lateinit var main: MainAlto

    @Before
    fun start() {
        main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
    }

    /** Taps the traffic entry of the drawer and waits for the traffic section. */
    private fun openTraffic(): GeneralNetworkTrafficTabFragment {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_networkdisruption, 0)
        // The closing slide is not drawn here: it is ended at once, which tells the listeners.
        drawer.closeDrawer(GravityCompat.START, false)
        return AppHost.waitFor("the traffic section") { main.navController.currentFragment as? GeneralNetworkTrafficTabFragment }
    }

    /** Waits for a text on the screen, with the clock moving so that lists are laid out. */
    private fun see(text: String) = AppHost.waitTicking(text) {
        AppHost.texts(main.window.decorView).takeIf { t -> t.any { it.contains(text) } }
    }

    @Test
    fun trafficSectionShowsGeneralAndLineDisruptions() {
        openTraffic()
        see("Free transport on car-free day")
        see("Works at Lac: tram A stop moved")
    }

    @Test
    fun tappingADisruptionOpensItsDetail() {
        val tab = openTraffic()
        see("Free transport on car-free day")
        val list = AppHost.waitFor("the general list") {
            tab.childFragmentManager.fragments.filterIsInstance<DisruptionsFragment>().firstOrNull()?.view
                ?.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(0)
        }
        list.itemView.performClick()
        val detail = AppHost.waitFor("the detail") { main.navController.currentFragment as? DisruptionDetailFragment }
        see("The whole network is free on the car-free day.")
        val shown = AppHost.texts(detail.requireView())
        assertTrue(shown.toString(), shown.any { it.contains("The whole network is free on the car-free day.") })
    }

    /**
     * The board of the lines' states, built again from the answer it holds and no favourites yet
     * (as when its screen is made anew), shows the lines, not the loading state.
     */
    @Test
    fun linesBoardBuiltAgainFromItsAnswerShowsTheLines() {
        val tab = openTraffic()
        tab.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager).currentItem = 2
        val board = AppHost.waitTicking("the lines board") {
            tab.childFragmentManager.fragments.filterIsInstance<DisruptionsStatesFragment>().firstOrNull { it.view != null }
        }
        val model = board.getViewModel<DisruptionsStatesViewModel>()
        AppHost.waitTicking("the lines") { model.viewState.value?.lceItems?.takeIf { it.status == Status.SUCCESS && !it.data.isNullOrEmpty() } }
        model.init(true, null)
        assertEquals(Status.SUCCESS, model.viewState.value!!.lceItems.status)
    }
}
