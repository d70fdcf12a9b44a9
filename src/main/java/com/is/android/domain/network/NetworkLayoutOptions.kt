/*
 * Holds per-network layout choices read from JSON by Jackson: string key lists for the home panel,
 * schedule, disruption and itinerary screens, plus proximity settings; absent lists stay null.
 */
package com.`is`.android.domain.network

import com.fasterxml.jackson.annotation.JsonProperty

data class NetworkLayoutOptions (
    @JsonProperty("homePanel") var homePanel: List<String>? = null,
    @JsonProperty("schedule") var schedule: List<String>? = null,
    @JsonProperty("disruption") var disruption: List<String>? = null,
    @JsonProperty("itinerary_options") var itineraryOptions: List<String>? = null,
    @JsonProperty("proximities") val proximities: List<Proximity>? = null
) {
    enum class HomeCard() {
        GUIDANCE,
        FAVOURITE_PLACES,
        SAVED_ROADMAPS,
        GENERAL_DISRUPTIONS,
        FAVOURITE_SCHEDULE_DISRUPTIONS,
        FAVOURITE_NEAR_SCHEDULES,
        FAVOURITE_SCHEDULES,
        NEAR_STOPAREAS
    }

    /**
     * Drops strings that fromString cannot map, and turns a null list into an empty one.
     */
    fun getEnumItineraryOptions() = itineraryOptions?.mapNotNull { ItineraryOption.fromString(it) } ?: emptyList()

}
