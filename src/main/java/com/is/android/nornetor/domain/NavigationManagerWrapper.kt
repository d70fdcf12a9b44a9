/*
 * Wraps the SDK navigation manager so the app can run turn-by-turn guidance on the itinerary held
 * by the repository. `start` stores the deep link, attaches the two forwarding listeners and
 * starts navigation. Those listeners pass each SDK event to the app listeners added through `init`
 * and to the feedback manager. Progress is converted to `BikeNavigationProgress` before it reaches
 * app code. The background and foreground hooks start or stop `GuidingService` with the stored
 * deep link while navigation runs, and the itinerary points are built with the helpers below.
 */
package com.`is`.android.nornetor.domain

import android.content.Context
import android.location.Location

import com.`is`.android.nornetor.Distances
import com.`is`.android.nornetor.data.itinerary.ItineraryRepository
import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import com.`is`.android.nornetor.domain.feedback.notification.GuidingService

import fr.nornetor.core.NornetorSdk
import fr.nornetor.core.engine.GeoPoint
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.navigation.NavigationManager
import fr.nornetor.core.navigation.NavigationProgress

import java.util.AbstractMap
import java.util.ArrayList

/**
 * Maps SDK progress onto the app's model; when there is no next instruction, `nextIdx` becomes -1,
 * and the snapped location becomes a (latitude, longitude) pair.
 */
fun NavigationProgress.toBikeNavigationProgress(): BikeNavigationProgress {
    return BikeNavigationProgress(
        created = this.created,
        currentIdx = this.currentInstruction.index.toInt(),
        nextIdx = this.nextInstruction?.index?.toInt() ?: -1,
        prevIdx = this.previousInstruction.index.toInt(),
        snappedLocation = this.snappedLocation.latitude to this.snappedLocation.longitude,
        speed = this.speed,
        distanceToArrival = this.distanceToArrival,
        timeToArrival = this.timeToArrival
    )
}

class NavigationManagerWrapper(
    private val context: Context,
    private val itineraryRepository: ItineraryRepository,
    private val navFeedbackManager: INavigationFeedbackManager
) {
    /**
     * Obtained through `getInstance`, with the SDK's itinerary client.
     */
    private val navManager = NavigationManager.getInstance(context, NornetorSdk.getItineraryClient())

    /**
     * Forwards lifecycle events to the registered app listeners and to the feedback manager.
     */
    private val _lifecycleListener = LifecycleListener().apply {
        feedBackManager = navFeedbackManager
    }

    /**
     * Forwards progress and off-track events; it needs `navManager` so it can skip pedestrian
     * sections when off track.
     */
    private val _progressListener = ProgressListener(navManager).apply {
        feedBackManager = navFeedbackManager
    }

    /**
     * Set by `start`; the background hook passes it to `GuidingService`.
     */
    lateinit var deepLink: NavigationDeepLink

    fun getCurrentNavigationProgress(): BikeNavigationProgress? {
        return currentNavigationProgress?.toBikeNavigationProgress()
    }

    /**
     * Registers app listeners; add them before `start` so they receive the first events.
     */
    fun init(lifecycleListener: NavigationLifecycleListener, progressListener: NavigationProgressListener) {
        this._lifecycleListener.listeners.add(lifecycleListener)
        this._progressListener.listeners.add(progressListener)
    }

    /**
     * Removes the same instances that were given to `init`.
     */
    fun clearListeners(lifecycleListener: NavigationLifecycleListener, progressListener: NavigationProgressListener) {
        this._lifecycleListener.listeners.remove(lifecycleListener)
        this._progressListener.listeners.remove(progressListener)
    }

    /**
     * The deep link is stored even when the repository has no current itinerary, but in that case
     * navigation does not start. The listeners are attached before `startNavigation` so that
     * events raised during start are delivered.
     */
    fun start(deepLink: NavigationDeepLink) {
        this.deepLink = deepLink
        itineraryRepository.getCurrentItinerary()?.let {
            navManager.setLifecycleListener(_lifecycleListener)
            navManager.setProgressListener(_progressListener)
            navManager.startNavigation(it)
        }
    }

    /**
     * Keeps guidance alive outside the app, but only while navigation runs.
     */
    fun onSentToBackground() {
        if (navManager.isRunning) {
            GuidingService.startServiceInForeground(context, deepLink)
        }
    }

    fun onBroughtToForeground() {
        if (navManager.isRunning) {
            GuidingService.stopService(context)
        }
    }


    internal val currentNavigationProgress: NavigationProgress?
        get() = navManager.currentProgress

    /**
     * Returns null when the repository has no current itinerary.
     */
    fun getItineraryPoints(): MutableList<Pair<Double, Double>>? =
        getItineraryInstructions()?.map { (it.latitude to it.longitude) }?.toMutableList()

    /**
     * Returns false when navigation is stopped or there is no current section.
     */
    fun isInBikeSection() = navManager.isRunning && navManager.getCurrentSection()?.isBike == true

    fun resume() = navManager.resumeNavigation()

    /**
     * Returns true only when navigation runs, has an itinerary, and both endpoints match by
     * `hasSameLocation`. A null departure or arrival is compared as (0.0, 0.0).
     */
    fun isInProgress(departure: Pair<Double, Double>?, arrival: Pair<Double, Double>?): Boolean {
        val itineraryRunning = navManager.isRunning
        if (itineraryRunning) {
            val currentItinerary = navManager.getCurrentItinerary()
            if (currentItinerary != null) {
                val sameDep =
                    currentItinerary.departure.hasSameLocation(
                        Waypoint("", departure?.first ?: 0.0, departure?.second ?: 0.0)
                    )
                if (sameDep) {
                    val sameArr =
                        currentItinerary.arrival.hasSameLocation(
                            Waypoint("", arrival?.first ?: 0.0, arrival?.second ?: 0.0)
                        )
                    if (sameArr) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Also clears the feedback manager, so no guidance state is left after stopping.
     */
    fun stop() {
        navManager.stopNavigation()
        navFeedbackManager.clear()
    }

    /**
     * Chains the departure, every section's geometry, then the arrival, and expands each
     * consecutive pair with `Distances.getAllIntermediatesPoints` using 25.0. For example, a
     * departure, one section of 2 points and an arrival give 4 points, 3 pairs and 3 expanded
     * runs, joined in order.
     */
    private fun getItineraryInstructions(): List<GeoPoint>? {
        val currentItinerary: Itinerary = itineraryRepository.getCurrentItinerary() ?: return null

        val itineraryPoints: MutableList<GeoPoint> = ArrayList()

        val intermediatePoints = ArrayList<GeoPoint>()
        intermediatePoints.add(currentItinerary.departure.toGeoPoint())
        for (section in currentItinerary.sections) {
            intermediatePoints.addAll(section.geometry)
        }
        intermediatePoints.add(currentItinerary.arrival.toGeoPoint())

        // Pairs of consecutive points, each pair then filled with intermediate points
        val geoPoints = ArrayList<Map.Entry<GeoPoint, GeoPoint>>()
        // With n points this makes n-1 pairs; the departure and arrival guarantee at least one
        // pair.
        for (i in 0 until intermediatePoints.size - 1) {
            geoPoints.add(AbstractMap.SimpleEntry(intermediatePoints[i], intermediatePoints[i + 1]))
        }

        val intermediatePoints2 = ArrayList<GeoPoint>()
        for (i in geoPoints.indices) {
            intermediatePoints2.addAll(
                Distances.getAllIntermediatesPoints(
                    geoPoints[i].key,
                    geoPoints[i].value,
                    25.0
                )
            )
        }
        itineraryPoints.addAll(intermediatePoints2)
        return itineraryPoints.toList()
    }

    /**
     * A null location is ignored.
     */
    fun updateLocation(newLocation: Location?) {
        newLocation?.let {
            navManager.updateLocation(GeoPoint(it.latitude, it.longitude))
        }
    }

    /**
     * Clears feedback only; navigation keeps running.
     */
    fun clear() {
        navFeedbackManager.clear()
    }
}
