/*
 * Fetches itineraries through the SDK client, caches the last fetched list and selects the one
 * whose first bike section has the requested count of instructions once shared-bike take and drop
 * steps are left out. loadItinerary scans the cache first. On a hit it sets currentItinerary and
 * returns the id without a request. Otherwise it clears the cache and suspends until the client
 * callback resumes with an id or an empty string. currentItinerary is the state the repository
 * reads afterwards.
 */
package com.`is`.android.nornetor.data.itinerary

import android.content.Context
import com.`is`.android.nornetor.R
import fr.nornetor.core.NornetorSdk
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItineraryRequest
import fr.nornetor.core.itinerary.webservices.ItineraryClient
import fr.nornetor.core.itinerary.webservices.ItineraryClientCallback
import okhttp3.Response
import timber.log.Timber
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ItineraryRemoteDataSource(context: Context) {
    private val client: ItineraryClient = NornetorSdk.getItineraryClient()
    private val itineraries = mutableListOf<Itinerary>()
    var currentItinerary: Itinerary? = null

    init {
        NornetorSdk.setup(context, context.getString(R.string.nornetor_api_key))
    }

    suspend fun loadItinerary(itineraryRequest: ItineraryRequest, instructionsCount: Int): String {
        // Check if we already have this itinerary loaded.
        for (itinerary in itineraries) {
            var found = true
            // A cached itinerary matches only if its departure is the first waypoint (index 0) and
            // its arrival is some later waypoint (index 1 or more); an index of -1 fails both
            // tests.
            if (itineraryRequest.waypoints.indexOfFirst { it.hasSameLocation(itinerary.departure) } != 0)
                found = false
            else if (itineraryRequest.waypoints.indexOfFirst { it.hasSameLocation(itinerary.arrival) } < 1)
                found = false
            else if (itinerary.sections.firstOrNull { it.isBike }?.bikeDetails?.instructions?.filter { it.type !in arrayOf("TAKE_SHARED_BIKE", "DROP_SHARED_BIKE") }?.size != instructionsCount)
                found = false

            if (found) {
                currentItinerary = itinerary
                return itinerary.id
            }
        }

        // On a cache miss all earlier results are dropped before the new request.
        itineraries.clear()

        // Assigned once the coroutine suspends, before the request is sent.
        lateinit var continuation: Continuation<String>

        return suspendCoroutine<String> { cont ->
        continuation = cont
        client.loadItineraries(itineraryRequest, object: ItineraryClientCallback<List<Itinerary>> {
            override fun success(response: List<Itinerary>?) {
                // A null response or no matching itinerary resumes with an empty string, not null.
                if (response != null) {
                    itineraries.addAll(response)

                    // Fresh results are chosen by instruction count alone; departure and arrival
                    // are not checked here.
                    val itinerary = response.firstOrNull {
                        it.sections.firstOrNull { section -> section.isBike }?.bikeDetails?.instructions?.filter { instruction -> instruction.type !in arrayOf("TAKE_SHARED_BIKE", "DROP_SHARED_BIKE") }?.size == instructionsCount
                    }

                    if (itinerary != null) {
                        currentItinerary = itinerary
                        continuation.resume(itinerary.id)
                    } else continuation.resume("")
                } else continuation.resume("")
            }

            override fun failure(response: Response?, throwable: Throwable?) {
                // On failure the caller also gets an empty string, and the error is only logged.
                continuation.resume("")
                Timber.e(throwable)
            }
        })
        }
    }
}
