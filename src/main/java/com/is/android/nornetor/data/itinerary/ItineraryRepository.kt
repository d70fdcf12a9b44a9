/*
 * Turns params into a request and reads back the data source's current itinerary; a null request
 * yields null without calling the source.
 */
package com.`is`.android.nornetor.data.itinerary

import com.`is`.android.nornetor.data.itinerary.model.ItineraryParams
import fr.nornetor.core.itinerary.Itinerary

class ItineraryRepository(private val dataSource: ItineraryRemoteDataSource) {

    suspend fun searchItinerary(params: ItineraryParams, instructionsCount: Int): String? {
        val itineraryRequest = params.toItineraryRequest() ?: return null
        return dataSource.loadItinerary(itineraryRequest, instructionsCount)
    }

    fun getItinerary(itineraryId: String): Itinerary? {
        // Only the most recently selected itinerary can be fetched by id; any other id gives null.
        return if (dataSource.currentItinerary?.id == itineraryId) dataSource.currentItinerary else null
    }

    fun getCurrentItinerary(): Itinerary? {
        return dataSource.currentItinerary
    }
}
