/*
 * Receives navigation lifecycle events from NavigationManager, logs each one with Timber, and
 * relays it to two kinds of receivers: the registered NavigationLifecycleListener set and an
 * optional feedback manager. Listeners get only identifiers, while the feedback manager gets the
 * full itinerary, section and waypoint objects. Only start, waypoint, arrival, pause, resume and
 * stop reach the listeners; section and itinerary transitions go only to the feedback manager. In
 * each method the listeners are notified first, then the feedback manager.
 */
package com.`is`.android.nornetor.domain

import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItinerarySection
import fr.nornetor.core.navigation.NavigationManager
import timber.log.Timber

class LifecycleListener : NavigationManager.NavigationLifecycleListener {

    /**
     * Being a set, the same listener instance registered twice still gets one callback per event.
     */
    internal var listeners: MutableSet<NavigationLifecycleListener> = mutableSetOf()
    /**
     * While null, events are only logged and passed to the listeners.
     */
    internal var feedBackManager: INavigationFeedbackManager? = null

    override fun onNavigationStarted(itinerary: Itinerary, section: ItinerarySection) {
        Timber.d("onNavigationStarted: $itinerary | $section")
        listeners.forEach {
            it.onNavigationStarted(itinerary.id)
        }
        feedBackManager?.onNavigationStarted(itinerary, section)
    }

    override fun onNavigationReachedIntermediateWaypoint(waypoint: Waypoint) {
        Timber.d("onNavigationReachedIntermediateWaypoint: $waypoint ")
        listeners.forEach {
            // The point id is built from the coordinates joined by a colon, so latitude 48.85 and
            // longitude 2.35 give "48.85:2.35".
            it.onNavigationReachedWaypoint("${waypoint.latitude}:${waypoint.longitude}")
        }
        feedBackManager?.onNavigationReachedIntermediateWaypoint(waypoint)
    }

    /**
     * Listeners have no callback for this transition, so only the feedback manager sees it.
     */
    override fun onNavigationReachedEndOfIntermediateItinerary(
        currentItinerary: Itinerary,
        nextItinerary: Itinerary
    ) {
        Timber.d("onNavigationReachedEndOfIntermediateItinerary: $currentItinerary | $nextItinerary")
        feedBackManager?.onNavigationReachedEndOfIntermediateItinerary(
            currentItinerary,
            nextItinerary
        )
    }

    override fun onNavigationReachedArrival(
        currentItinerary: Itinerary,
        currentSection: ItinerarySection
    ) {
        Timber.d("onNavigationReachedArrival: $currentItinerary | $currentSection")
        listeners.forEach {
            // Arrival at the end reaches listeners as onNavigationReachedDestination with the
            // current itinerary's id.
            it.onNavigationReachedDestination(currentItinerary.id)
        }
        feedBackManager?.onNavigationReachedArrival(currentItinerary, currentSection)
    }

    override fun onNavigationResumed() {
        Timber.d("onNavigationResumed: ")
        listeners.forEach {
            it.onNavigationResumed()
        }
        feedBackManager?.onNavigationResumed()
    }

    override fun onNavigationStopped() {
        Timber.d("onNavigationStopped: ")
        listeners.forEach {
            it.onNavigationStopped()
        }
        feedBackManager?.onNavigationStopped()
    }

    override fun onNavigationContinueOnNextSection(section: ItinerarySection) {
        Timber.d("onNavigationContinueOnNextSection: $section ")
        feedBackManager?.onNavigationContinueOnNextSection(section)
    }

    override fun onNavigationReachedEndOfIntermediateSection(
        currentSection: ItinerarySection,
        nextSection: ItinerarySection
    ) {
        Timber.d("onNavigationReachedEndOfIntermediateSection: $currentSection | $nextSection")
        feedBackManager?.onNavigationReachedEndOfIntermediateSection(currentSection, nextSection)
    }

    override fun onNavigationContinueOnNextItinerary(itinerary: Itinerary) {
        Timber.d("onNavigationContinueOnNextItinerary: $itinerary ")
        feedBackManager?.onNavigationContinueOnNextItinerary(itinerary)
    }

    override fun onNavigationPaused() {
        Timber.d("onNavigationPaused: ")
        listeners.forEach {
            it.onNavigationPaused()
        }
        feedBackManager?.onNavigationPaused()
    }
}
