/*
 * Fans each navigation event out to a list of child feedback managers, in list order, skipping any
 * child whose own isMuted is true when the event arrives. The mute filter runs again on every
 * call, so a child muted or unmuted between events takes the change on the next event, and a muted
 * child never gets a missed event later. Setting isMuted here pushes the same value to every
 * child, so muting the composite silences all dispatch. clear reaches every child, muted or not.
 * isAvailable and isEnabled are held only on the composite; they are not passed to children and do
 * not gate dispatch.
 */
package com.`is`.android.nornetor.domain.feedback

import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItinerarySection
import fr.nornetor.core.navigation.NavigationProgress

/**
 * The list order is the order in which children receive each event and clear.
 */
class NavigationFeedbackManager(private val managers: List<INavigationFeedbackManager>) :
    INavigationFeedbackManager {

    /**
     * Both flags start true and are never read by the dispatch methods below.
     */
    override var isAvailable: Boolean = true
    override var isEnabled: Boolean = true

    /**
     * The getter returns this stored field, which can drift from a child's own flag if that child
     * is muted or unmuted directly afterwards.
     */
    override var isMuted: Boolean = false
        set(value) {
            // Children are updated before the field is stored, so a child setter that throws
            // leaves the composite's flag unchanged.
            managers.forEach { it.isMuted = value }
            field = value
        }

    /**
     * Not filtered by mute state, so muted children are cleared too.
     */
    override fun clear() {
        managers.forEach { it.clear() }
    }

    override fun onNavigationStarted(itinerary: Itinerary?, section: ItinerarySection?) {
        // filter builds a new list on each call; with two children where the second is muted, only
        // the first receives the start event.
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationStarted(itinerary, section)
        }
    }

    override fun onNavigationReachedIntermediateWaypoint(waypoint: Waypoint?) {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationReachedIntermediateWaypoint(waypoint)
        }
    }

    override fun onNavigationReachedEndOfIntermediateItinerary(currentItinerary: Itinerary?, nextItinerary: Itinerary?) {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationReachedEndOfIntermediateItinerary(currentItinerary, nextItinerary)
        }
    }

    override fun onNavigationReachedArrival(currentItinerary: Itinerary?, currentSection: ItinerarySection?) {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationReachedArrival(currentItinerary, currentSection)
        }
    }

    override fun onNavigationResumed() {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationResumed()
        }
    }

    override fun onNavigationStopped() {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationStopped()
        }
    }

    override fun onNavigationContinueOnNextSection(section: ItinerarySection?) {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationContinueOnNextSection(section)
        }
    }

    override fun onNavigationReachedEndOfIntermediateSection(currentSection: ItinerarySection?, nextSection: ItinerarySection?) {
        managers.filter{ !it.isMuted}.forEach {
            it.onNavigationReachedEndOfIntermediateSection(currentSection, nextSection)
        }
    }

    override fun onNavigationContinueOnNextItinerary(itinerary: Itinerary?) {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationContinueOnNextItinerary(itinerary)
        }
    }

    override fun onNavigationPaused() {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationPaused()
        }
    }

    override fun onNavigationProgressChanged(navigationProgress: NavigationProgress?) {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationProgressChanged(navigationProgress)
        }
    }

    override fun onNavigationOffTrack() {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationOffTrack()
        }
    }

    override fun onNavigationRecalculationSuccess(itinerary: Itinerary?) {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationRecalculationSuccess(itinerary)
        }
    }

    override fun onNavigationRecalculationFail() {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationRecalculationFail()
        }
    }

    override fun onNavigationStartRecalculating() {
        managers.filter { !it.isMuted }.forEach {
            it.onNavigationStartRecalculating()
        }
    }
}
