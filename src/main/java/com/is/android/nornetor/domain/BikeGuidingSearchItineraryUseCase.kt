package com.`is`.android.nornetor.domain

import com.`is`.android.nornetor.data.itinerary.ItineraryRepository
import com.`is`.android.nornetor.data.itinerary.model.ItineraryParams
import fr.nornetor.core.engine.Waypoint
import java.util.Date

/**
 * Searches a bike itinerary between a departure and an arrival point
 */
class BikeGuidingSearchItineraryUseCase(private val itineraryRepository: ItineraryRepository) {

    /**
     * Search itinerary
     * @param dateOfArrival wished arrival date
     * @param dateOfDeparture wished departure date
     * @param departure latitude and longitude of the departure
     * @param arrival latitude and longitude of the arrival
     * @param waypoints list of intermediate way points
     * @param instructionsCount number of instructions
     * @param bikeProfile bike profile
     * @param bikeType bike type
     */
    suspend operator fun invoke(
        dateOfArrival: Date? = null,
        dateOfDeparture: Date? = null,
        departure: Pair<Double, Double>,
        arrival: Pair<Double, Double>,
        waypoints: List<Pair<Double, Double>>? = null,
        instructionsCount: Int,
        bikeProfile: ItineraryParams.BikeProfile? = null,
        bikeType: ItineraryParams.BikeType? = null,
    ): String? {
        // Each Pair is read as latitude first, longitude second; the waypoint label is left empty.
        val origin = Waypoint("", departure.first, departure.second)
        val destination = Waypoint("", arrival.first, arrival.second)
        // Profile and type are passed on as their enum constant names, or null when not given.
        val bikeProfileParam = bikeProfile?.name
        val bikeTypeParam = bikeType?.name
        // A null list stays null rather than becoming an empty list, so no waypoint field is sent.
        val wayPoints = waypoints?.map {
            Waypoint("", it.first, it.second)
        }?.toMutableList()
        // Instructions and geometry are always requested, and alternatives are asked so several
        // itineraries may come back.
        val params =
            ItineraryParams(
                instructions = true,
                geometry = true,
                alternatives = true,
                dateOfArrival = dateOfArrival,
                dateOfDeparture = dateOfDeparture,
                departure = origin,
                arrival = destination,
                waypoints = wayPoints,
                bikeType = bikeTypeParam,
                bikeProfile = bikeProfileParam
            )

        // The result is whatever string the repository returns for these params.
        return itineraryRepository.searchItinerary(params, instructionsCount)
    }
}
