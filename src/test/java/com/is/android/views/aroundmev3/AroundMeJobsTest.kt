package com.`is`.android.views.aroundmev3

import android.Manifest
import android.location.Location
import android.os.Parcel
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.domain.aroundme.Proximity
import com.`is`.android.views.aroundmev3.list.AroundMeV3ListAdapter
import com.`is`.android.views.aroundmev3.list.AroundMeV3ListFragment
import com.google.android.gms.location.LocationServices
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.views.map.MapWalkToProximityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * What is around me, from the drawer of the running app, with the device near the station.
 */
@RunWith(RobolectricTestRunner::class)
class AroundMeJobsTest : AppTest() {

    companion object {
        /** Puts the device at a place, with the location permission granted. */
        fun deviceAt(lat: Double, lon: Double) {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val client = LocationServices.getFusedLocationProviderClient(app)
            client.setMockMode(true)
            client.setMockLocation(Location("gps").apply { latitude = lat; longitude = lon; accuracy = 10f })
        }
    }

    /** Opens "Around me" from the drawer of the started app; gives its list. */
    private fun openAroundMe(main: MainAlto): RecyclerView {
        AppHost.closeLaunchNews(main)
        AppHost.tapDrawerItem(main, "Around me")
        val around = main.navController.currentFragment as AroundMeV3Fragment
        val list = around.childFragmentManager.fragments.first { it is AroundMeV3ListFragment }
        return list.requireView().findViewById(android.R.id.list)
    }

    private fun nearby(list: RecyclerView) =
        AppHost.waitFor("the nearby places", 40) { (list.adapter as AroundMeV3ListAdapter).items?.takeIf { it.isNotEmpty() } }

    @Test
    fun aroundMeListsTheNearbyStopsAndServices() {
        deviceAt(45.9001, 6.1201)
        val recycler = openAroundMe(AppHost.start(backend))
        val all = nearby(recycler)
        val items = all.filterIsInstance<Proximity>()
        assertTrue(items.any { it.stopPointSchedule?.schedules?.stopArea?.name == "Gare" })
        assertTrue(items.any { it.bikeSharingStation?.name == "Vélo Gare" })
        // The row of the station's tram platform shows its next departure toward Université.
        val platform = all.indexOfFirst { it is Proximity && it.stopPointSchedule?.stopPoint?.id == "SP:GARE:1" }
        recycler.scrollToPosition(platform)
        AppHost.settle()
        val row = recycler.findViewHolderForAdapterPosition(platform)!!.itemView
        assertTrue(AppHost.texts(row).toString(), "Université" in AppHost.texts(row))
    }

    /** A nearby station passed on in a parcel, as screens hand proximities on, keeps the lines its row shows. */
    @Test
    fun aNearbyStationPassedInAParcelKeepsItsLines() {
        deviceAt(45.9001, 6.1201)
        val station = nearby(openAroundMe(AppHost.start(backend))).filterIsInstance<Proximity>().first { it.stopArea?.name == "Gare" }
        val lines = station.stopArea.proximityLines.map { it.id }
        assertTrue(lines.isNotEmpty())
        val parcel = Parcel.obtain()
        parcel.writeParcelable(station, 0)
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<Proximity>(Proximity::class.java.classLoader)!!
        parcel.recycle()
        assertEquals(lines, back.stopArea.proximityLines.map { it.id })
    }

    /** A park-and-ride nearby shows its name, operator and free places. */
    @Test
    fun aNearbyParkAndRideShowsItsFreePlaces() {
        // The free places of a real-time park pulse for as long as they are shown: frames are run
        // only as the clock moves, or the looper would never be idle.
        deviceAt(45.9125, 6.1090)
        val main = AppHost.start(backend)
        ShadowChoreographer.setPaused(true)
        try {
            val recycler = openAroundMe(main)
            val items = AppHost.waitTicking("the nearby places") { (recycler.adapter as AroundMeV3ListAdapter).items?.takeIf { it.isNotEmpty() } }
            val park = items.indexOfFirst { it is Proximity && it.proximityType == Proximity.PROXIMITY_TYPE_PARK_AND_RIDE }
            recycler.scrollToPosition(park)
            AppHost.settle()
            val row = AppHost.texts(recycler.findViewHolderForAdapterPosition(park)!!.itemView)
            assertTrue(row.toString(), row.containsAll(listOf("P+R Stade (VAL)", "210")))
        } finally {
            ShadowChoreographer.setPaused(false)
        }
    }

    /** Tapping a bike-sharing row opens the map with the walking path from the device to it. */
    @Test
    fun walkToANearbyBikeStationShowsThePathOnTheMap() {
        deviceAt(45.9043, 6.1257)
        val main = AppHost.start(backend)
        val recycler = openAroundMe(main)
        val items = nearby(recycler)
        val station = items.indexOfFirst { it is Proximity && it.proximityType == Proximity.PROXIMITY_TYPE_BIKE_SHARING_STATION }
        recycler.scrollToPosition(station)
        AppHost.settle()
        recycler.findViewHolderForAdapterPosition(station)!!.itemView.performClick()
        val walk = Robolectric.buildActivity(MapWalkToProximityActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val path = AppHost.waitFor("the walking path") { walk.mapView?.polylines?.firstOrNull() }.points
        val to = (items[station] as Proximity).bikeSharingStation.position
        assertEquals(45.9043, path.first().latitude, 1e-4)
        assertEquals(to.latitude, path.last().latitude, 1e-4)
        assertEquals(to.longitude, path.last().longitude, 1e-4)
    }
}
