/*
 * Two pieces of state drive the notification: the builder last built and the index of the
 * instruction it shows. Each progress update builds the notification again, handing on the
 * previous builder, and plays a sound only when the index moves. A new section, a new itinerary or
 * a start resets the index, so the first instruction after it is silent. Arrival and stop clear
 * both and stop GuidingService.
 */
package com.`is`.android.nornetor.domain.feedback.notification

import android.app.Activity
import android.content.Context
import androidx.core.app.NotificationCompat
import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItinerarySection
import fr.nornetor.core.navigation.NavigationProgress

/**
 * Shows the current instruction in the guidance notification while the guidance runs in the
 * background (while GuidingService runs), with a sound when the instruction changes; removes it
 * when the navigation ends.
 */
class NotificationFeedbackManager(
    private val context: Context,
    private val mainActivityClass: Class<out Activity>,
    private val channelId: String
) : INavigationFeedbackManager {

    /**
     * While true, progress updates are ignored; a notification already shown is not cancelled.
     */
    override var isMuted: Boolean = false

    /**
     * Read from the system each time, so turning notifications off takes effect at the next read.
     */
    override val isEnabled: Boolean
        get() = GuidingNotificationHelper.getNotificationManager(context).areNotificationsEnabled()

    override val isAvailable: Boolean
        get() = isEnabled && GuidingService.deepLink != null

    /** Builder of the notification shown, reused for each update */
    private var builder: NotificationCompat.Builder? = null
    /**
     * Null means nothing has been shown since the start, a reset or clear.
     */
    private var lastInstructionIndex: Long? = null

    override fun clear() {
        builder = null
        lastInstructionIndex = null
        GuidingNotificationHelper.cancelDirection(context)
    }

    override fun onNavigationProgressChanged(navigationProgress: NavigationProgress) {
        if (isMuted || navigationProgress.currentInstruction == null) return
        val deepLink = GuidingService.deepLink ?: return
        val instructionIndex = navigationProgress.currentInstruction.index
        val instructionBuilder = GuidingNotificationHelper.NavigationInstructionBuilder(context, navigationProgress, channelId, deepLink)
        builder?.let { instructionBuilder.reuseBuilder(it) }
        // Sound only when a new instruction comes
        instructionBuilder.enableSound = lastInstructionIndex != null && lastInstructionIndex != instructionIndex
        // A null build changes nothing, so the next update still compares with the last index
        // shown.
        instructionBuilder.build(context, mainActivityClass)?.let {
            builder = it
            lastInstructionIndex = instructionIndex
        }
    }

    /**
     * clear() runs before the service stops, so no builder or index carries over into a later
     * navigation.
     */
    override fun onNavigationReachedArrival(currentItinerary: Itinerary, currentSection: ItinerarySection) {
        clear()
        GuidingService.stopService(context)
    }

    override fun onNavigationStopped() {
        clear()
        GuidingService.stopService(context)
    }

    override fun onNavigationContinueOnNextSection(section: ItinerarySection) {
        // Instruction indexes start again in each section
        lastInstructionIndex = null
    }

    /**
     * Indexes restart with a new itinerary too, so its first instruction is silent.
     */
    override fun onNavigationContinueOnNextItinerary(itinerary: Itinerary) {
        lastInstructionIndex = null
    }

    override fun onNavigationStarted(itinerary: Itinerary, section: ItinerarySection) {
        lastInstructionIndex = null
    }

    /**
     * The events from here on leave the notification as it is; only progress updates redraw it.
     */
    override fun onNavigationReachedIntermediateWaypoint(waypoint: Waypoint) {
    }

    override fun onNavigationReachedEndOfIntermediateItinerary(currentItinerary: Itinerary, nextItinerary: Itinerary) {
    }

    override fun onNavigationReachedEndOfIntermediateSection(currentSection: ItinerarySection, nextSection: ItinerarySection) {
    }

    override fun onNavigationResumed() {
    }

    override fun onNavigationPaused() {
    }

    override fun onNavigationOffTrack() {
    }

    override fun onNavigationStartRecalculating() {
    }

    override fun onNavigationRecalculationSuccess(itinerary: Itinerary) {
    }

    override fun onNavigationRecalculationFail() {
    }
}
