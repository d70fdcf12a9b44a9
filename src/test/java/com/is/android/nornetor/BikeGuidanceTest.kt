/*
 * Exercises bike guidance through objects that Koin provides. The search use case runs against the
 * backend whose address is saved in preferences, and it must return an itinerary id. The
 * navigation manager is then started and fed two positions along the route. Progress is read after
 * each position, and the later reading must be closer to the arrival. Guidance is stopped at the
 * end.
 */
package com.`is`.android.nornetor

import android.location.Location
import android.preference.PreferenceManager
import com.`is`.android.FreshBackendTest
import com.`is`.android.nornetor.domain.BikeGuidingSearchItineraryUseCase
import com.`is`.android.nornetor.domain.NavigationDeepLink
import com.`is`.android.nornetor.domain.NavigationManagerWrapper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A bike itinerary is searched on the server, then followed as the rider moves along it, through
 * the chain that nornetorModule wires.
 */
@RunWith(RobolectricTestRunner::class)
class BikeGuidanceTest : FreshBackendTest() {

    /**
     * Writes the address before any Koin lookup in the test, so the search uses this backend.
     * commit makes the write synchronous.
     */
    @Before
    fun setUp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("pref_nornetor_address", backend.nornetorUrl()).commit()
    }

    /**
     * Only latitude and longitude are set; the provider name is arbitrary.
     */
    private fun location(lat: Double, lng: Double) = Location("test").apply { latitude = lat; longitude = lng }

    @Test
    fun guidanceFollowsTheRiderToTheArrival() {
        val departure = 45.1900 to 5.7200
        val arrival = 45.1990 to 5.7300
        val search = KoinJavaComponent.get(BikeGuidingSearchItineraryUseCase::class.java)
        // runBlocking waits for the suspending search. Each pair is latitude to longitude.
        val id = runBlocking { search(departure = departure, arrival = arrival, instructionsCount = 2) }
        assertTrue("no itinerary found", !id.isNullOrEmpty())

        val guidance = KoinJavaComponent.get(NavigationManagerWrapper::class.java)
        // The check after this expects the manager to be in progress for the same departure and
        // arrival used in the search.
        guidance.start(NavigationDeepLink())
        assertTrue(guidance.isInProgress(departure, arrival))

        // The first point lies just past the departure. The second, 45.1960 and 5.7267, is nearer
        // the arrival at 45.1990 and 5.7300, so the remaining distance should shrink.
        guidance.updateLocation(location(45.1910, 5.7211))
        val early = guidance.getCurrentNavigationProgress()
        assertNotNull(early)
        guidance.updateLocation(location(45.1960, 5.7267))
        val later = guidance.getCurrentNavigationProgress()!!
        // early was checked for null above, so !! cannot throw here.
        assertTrue(later.distanceToArrival < early!!.distanceToArrival)
        guidance.stop()
    }
}
