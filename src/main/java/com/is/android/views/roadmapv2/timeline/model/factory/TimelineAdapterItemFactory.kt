/*
 * Builds the ordered rows of a journey timeline: optional header rows, a departure row, every
 * journey step as its own row, an arrival row built from the last step, optional footer rows, and
 * an edit-trip row that is always last. Each optional row is appended only when its companion
 * predicate holds. The predicates read the journey, the trip parameters, app-wide parameters and
 * the logged-in user's state. A journey with null or empty steps yields an empty list, so not even
 * the departure, arrival or edit rows appear.
 */
package com.`is`.android.views.roadmapv2.timeline.model.factory

import com.calberio.data.transport.Modes
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.domain.trip.TripParameter
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.domain.trip.results.JourneyType
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineAccessibilityAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineBikeChartAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineCo2AdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineEditTripAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelinePartnerAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelinePriceAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.header.TimelineCreateAdAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.header.TimelineElevatorStatusAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.header.TimelineExternalAdAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.other.TimelineArrivalAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.other.TimelineDepartureAdapterItem

class TimelineAdapterItemFactory {

    fun getAdapterItems(journey: Journey, tripParameter: TripParameter?): List<TimelineAdapterItem> {
        // The early return on null or empty steps also guarantees that steps.last() below cannot
        // throw.
        val steps = journey.steps?.takeIf { it.isNotEmpty() } ?: return emptyList()

        val timelineAdapterItems = mutableListOf<TimelineAdapterItem>()


        // Insertion order is display order: external ad, create-ad and elevator status headers
        // come before the route rows.
        timelineAdapterItems.addIf(mustShowExternalAd(journey), TimelineExternalAdAdapterItem(journey))
        timelineAdapterItems.addIf(mustShowCreateAd(), TimelineCreateAdAdapterItem())
        timelineAdapterItems.addIf(mustShowElevatorsHeaderView(journey, tripParameter), TimelineElevatorStatusAdapterItem())

        timelineAdapterItems.add(TimelineDepartureAdapterItem())
        // Each step goes into the list unchanged as its own row, between the departure and arrival
        // rows.
        timelineAdapterItems.addAll(steps)
        timelineAdapterItems.add(TimelineArrivalAdapterItem(steps.last()))

        // The bus flag is evaluated and the item is constructed even when the row is not added,
        // because addIf receives its arguments already evaluated.
        timelineAdapterItems.addIf(
                mustShowAccessibility(journey, tripParameter),
                TimelineAccessibilityAdapterItem(mustShowAccessibilityBus(journey))
        )
        timelineAdapterItems.addIf(
                mustShowBikeChart(journey),
                TimelineBikeChartAdapterItem(journey.elevationData)
        )
        timelineAdapterItems.addIf(
                mustShowPrice(journey),
                TimelinePriceAdapterItem(journey.farezone, journey.totalcost, journey.fareinformations)
        )
        timelineAdapterItems.addIf(
                mustShowCO2(journey),
                TimelineCo2AdapterItem(journey.co2, journey.carco2)
        )
        // The comparison with true maps null partners to false, so the row appears only for a
        // non-empty partner list.
        timelineAdapterItems.addIf(
                journey.partners?.isNotEmpty() == true,
                TimelinePartnerAdapterItem(journey.partners)
        )
        // Added unconditionally, so every non-empty result ends with the edit-trip row.
        timelineAdapterItems.add(TimelineEditTripAdapterItem())
        return timelineAdapterItems
    }

    /**
     * Both arguments are evaluated before the call, so the item is always built and then discarded
     * when the condition is false.
     */
    private fun <T> MutableList<T>.addIf(condition: Boolean, item: T) {
        if (condition) {
            add(item)
        }
    }

    companion object {
        private fun getBikePartnership(journey: Journey): String? {
            return journey.steps?.firstOrNull { step ->
                step.origin.equals("nornetor", ignoreCase = true)
            }?.origin
        }

        private fun mustShowPrice(journey: Journey): Boolean {
            // For example, a null farezone with totalcost 0 hides the price row, while totalcost 2
            // shows it even without a fare zone.
            return !journey.farezone.isNullOrEmpty() || journey.totalcost > 0
        }

        private fun mustShowCO2(journey: Journey): Boolean {
            // Don't show the CO2 information for ride sharing journeys.
            if (journey.isJourneyRideSharing) {
                return false
            }

            // The ride-sharing check runs first, so ride-sharing journeys never get the CO2 row
            // even when co2 holds data.
            if (journey.co2.isEmpty()) {
                return false
            }
            return true
        }

        private fun mustShowAccessibilityBus(journey: Journey): Boolean {
            // This is true only for public transport with at least one bus step; null steps give
            // false.
            return journey.journeyType == JourneyType.PUBLIC_TRANSPORT
                    && journey.steps?.any { it.mode == Modes.BUS } == true
        }

        private fun mustShowAccessibility(journey: Journey?, tripParameter: TripParameter?): Boolean {
            // All five conditions must hold and are checked in order with short-circuiting, so the
            // trip parameter method is never called on null.
            return NetworkIds.isStif()
                    && journey != null
                    && journey.journeyType == JourneyType.PUBLIC_TRANSPORT
                    && tripParameter != null
                    && tripParameter.shouldDisplayAccessibilityInfoInJourney()
        }

        /**
         * This needs the elevator crowdsourcing parameter, the same conditions as the
         * accessibility row, and at least one step whose origin or destination stop reports
         * real-time elevator data; null stops or null steps count as false.
         */
        fun mustShowElevatorsHeaderView(journey: Journey, tripParameter: TripParameter?): Boolean {
            val hasElevatorsCrowdsourcingFeature =
                Parameters.hasElevatorsCrowdsourcing(ISApp.appContext)
            return hasElevatorsCrowdsourcingFeature
                    && mustShowAccessibility(journey, tripParameter)
                    && journey.journeyType == JourneyType.PUBLIC_TRANSPORT
                    && journey.steps?.any { step ->
                step.from?.hasElevatorRealTimeOnStop() == true
                        || step.to?.hasElevatorRealTimeOnStop() == true
            } == true
        }

        private fun mustShowBikeChart(journey: Journey): Boolean {
            // Elevation data alone is not enough; the journey must also be bike sharing or private
            // bike.
            return journey.elevationData != null &&
                    (journey.journeyType == JourneyType.BIKESHARING
                            || journey.journeyType == JourneyType.PRIVATE_BIKE)

        }

        fun mustShowExternalAd(journey: Journey): Boolean {
            return journey.isJourneyRideSharing
        }

        fun mustShowCreateAd(): Boolean {
            // All three must hold: ride-sharing mode, a logged-in user, and that user not flagged
            // as a passenger.
            return Parameters.isRidesharingMode(ISApp.appContext) &&
                    Contents.get().userManager.userLogged() && !Contents.get().isPassenger
        }
    }

}
