package com.`is`.android.views.aroundmev3

import android.Manifest
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.`is`.android.domain.aroundme.Proximity
import com.`is`.android.views.aroundmev3.list.AroundMeV3ListAdapter
import com.`is`.android.views.aroundmev3.list.AroundMeV3ListFragment
import com.google.android.gms.location.LocationServices
import com.`is`.android.AppHost
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * E1 what is around me, from the drawer of the running app, with the device near the station.
 */
@RunWith(RobolectricTestRunner::class)
class AroundMeJobsTest {

    companion object {
        private lateinit var backend: Backend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Backend.start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()

        private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        fun find(view: View, text: String): View? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
            else -> null
        }

        fun tap(root: View, text: String) {
            var clickable: View = find(root, text) ?: throw AssertionError("nothing shows $text in " + AppHost.texts(root))
            while (!clickable.isClickable) clickable = clickable.parent as View
            clickable.performClick()
            settle()
        }

        /** Puts the device at a place, with the location permission granted. */
        fun deviceAt(lat: Double, lon: Double) {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val client = LocationServices.getFusedLocationProviderClient(app)
            client.setMockMode(true)
            client.setMockLocation(Location("gps").apply { latitude = lat; longitude = lon; accuracy = 10f })
        }

        /** Opens the drawer (as a swipe from the edge does) and taps the entry of that title. */
        fun openSection(main: MainAlto, title: String) {
            main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
            settle()
            tap(main.findViewById(R.id.nav_view), title)
            // The closing slide is not drawn here: it is ended at once, which tells the listeners.
            main.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
            settle()
        }
    }

    /** ISApp starts Koin for each test's application; the next test's application starts it again. */
    @After
    fun stopApp() = stopKoin()

    @Test
    fun aroundMeListsTheNearbyStopsAndServices() {
        deviceAt(45.9001, 6.1201)
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        openSection(main, "Around me")
        val around = main.navController.currentFragment as AroundMeV3Fragment
        val list = around.childFragmentManager.fragments.first { it is AroundMeV3ListFragment }
        val adapter = list.requireView().findViewById<RecyclerView>(android.R.id.list).adapter as AroundMeV3ListAdapter
        val items = AppHost.waitFor("the nearby places", 40) { adapter.items?.filterIsInstance<Proximity>()?.takeIf { it.isNotEmpty() } }
        assertTrue(items.any { it.stopPointSchedule?.schedules?.stopArea?.name == "Gare" })
        assertTrue(items.any { it.bikeSharingStation?.name == "Vélo Gare" })
    }
}
