/*
 * Turns navigation events into spoken messages through an AndroidNativeTTSService created at
 * construction. Start, recalculation, station, next-itinerary and arrival events each speak a
 * fixed or templated string unless muted. Progress updates drive the turn-by-turn speech, which
 * uses shared state: per-instruction flags keyed by instruction index, the kilometer numbers
 * already announced, and a first-instruction flag. That state is wiped when navigation starts,
 * when a new section or itinerary begins, and on clear(), which also releases the speech engine.
 */
package com.`is`.android.nornetor.domain.feedback.tts

import android.content.Context

import androidx.collection.LongSparseArray

import com.`is`.android.nornetor.DateUtils
import com.`is`.android.nornetor.Distances
import com.`is`.android.nornetor.Durations
import com.`is`.android.nornetor.R
import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import com.`is`.android.nornetor.domain.feedback.SpeechService

import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItinerarySection
import fr.nornetor.core.itinerary.utils.ItineraryInstructionUtils
import fr.nornetor.core.navigation.NavigationProgress

import java.util.ArrayList
import java.util.Date

class VoiceFeedbackManager(private val context: Context) : INavigationFeedbackManager {

    /**
     * Muting only blocks new announcements; it does not stop an utterance already queued in the
     * speech service.
     */
    override var isMuted: Boolean = false
        set(value) {
            field = value
        }

    override val isAvailable: Boolean
        get() = speechService.isAvailable

    override val isEnabled: Boolean
        get() = speechService.isEnabled



    /*************************
     * MEMBER
     */

    private val speechService: SpeechService

    /** Speech state per instruction index */
    private var instructionSpeechStates: LongSparseArray<InstructionSpeechState>? = LongSparseArray<InstructionSpeechState>()


    // Suivi des message vocaux
    private val kilometersSpeechDone = ArrayList<Long>()
    /**
     * Set on the first progress update after a reset, so the opening direction sentence is spoken
     * once per section.
     */
    private var isFirstInstructionDone: Boolean = false

    /*************************
     * CONSTRUCTOR
     */
    init {
        // Construction already starts the speech engine's initialization.
        speechService = AndroidNativeTTSService(context)
    }

    private fun reset() {
        // A fresh array forgets which instructions were announced; kilometersSpeechDone is
        // cleared so kilometer numbers can be spoken again.
        instructionSpeechStates = LongSparseArray()
        kilometersSpeechDone.clear()
        isFirstInstructionDone = false
    }

    override fun clear() {
        reset()
        // After release the speech service has no engine, so a later announcement triggers a fresh
        // initialization.
        speechService.release()
    }

    /*************************
     * INavigationFeedbackManager implementation
     */

    override fun onNavigationStarted(itinerary: Itinerary, section: ItinerarySection) {
        reset()
        val string = context.getString(R.string.navigation_start_itinerary)

        // The template's [TIME], [DISTANCE] and [ETA] placeholders are filled in; ETA is now plus
        // itinerary.duration seconds, e.g. a duration of 600 gives a time ten minutes from now.
        var formatted = string.replace("[TIME]", " " + Durations.formatForVoice(context, itinerary.duration.toLong()))
        formatted = formatted.replace("[DISTANCE]", Distances.formatForVoice(context, itinerary.distances.total))
        formatted = formatted.replace("[ETA]", DateUtils.formatForVoice(context, DateUtils.plusSeconds(Date(), itinerary.duration)))
        if (!isMuted) {
            speechService.say(formatted)
        }
    }

    override fun onNavigationStopped() {
    }

    override fun onNavigationPaused() {
    }

    override fun onNavigationResumed() {
    }

    override fun onNavigationOffTrack() {
        // no message here
    }

    override fun onNavigationStartRecalculating() {
        if (!isMuted) {
            speechService.say(context.getString(R.string.navigation_recalculate_in_progress))
        }
    }

    override fun onNavigationRecalculationFail() {
    }

    override fun onNavigationRecalculationSuccess(itinerary: Itinerary) {
    }

    override fun onNavigationReachedIntermediateWaypoint(waypoint: Waypoint) {
    }

    override fun onNavigationReachedEndOfIntermediateSection(currentSection: ItinerarySection, nextSection: ItinerarySection) {
        val isCurrentFreefloatSection = currentSection.transportMode == "PEDESTRIAN"
        val isCurrentPstationSection = currentSection.transportMode == "BIKE" && (currentSection.bikeDetails.bikeType == "SHARED")
        val isNextPstationSection = nextSection.transportMode == "BIKE" && (nextSection.bikeDetails.bikeType == "SHARED")

        // Because && binds tighter than ||, the message plays for a section over 20 that is either
        // a shared-bike section or a pedestrian section followed by a shared-bike section.
        if (currentSection.distances.total > 20 && (isCurrentPstationSection || isCurrentFreefloatSection && isNextPstationSection) && !isMuted) {
            speechService.say(context.getString(R.string.gv_navigation_reached_destination_station))
        }
    }

    override fun onNavigationReachedEndOfIntermediateItinerary(currentItinerary: Itinerary, nextItinerary: Itinerary) {
        if (!isMuted) {
            speechService.say(context.getString(R.string.gv_navigation_reached_destination_next_itinerary))
        }
    }

    override fun onNavigationReachedArrival(currentItinerary: Itinerary, currentSection: ItinerarySection) {
        // Final sections of 20 or less get no arrival message.
        if (currentSection.distances.total > 20 && !isMuted) {
            speechService.say(context.getString(R.string.gv_navigation_reached_destination))
        }
    }

    override fun onNavigationContinueOnNextSection(section: ItinerarySection) {
        // Clears the same tracking as reset() but speaks nothing, so instruction indices and
        // kilometer counts start over for the new section.
        instructionSpeechStates = LongSparseArray()
        kilometersSpeechDone.clear()
        isFirstInstructionDone = false
    }

    override fun onNavigationContinueOnNextItinerary(itinerary: Itinerary) {
        instructionSpeechStates = LongSparseArray()
        kilometersSpeechDone.clear()
        isFirstInstructionDone = false
    }

    override fun onNavigationProgressChanged(progress: NavigationProgress) {
        // Check if not muted
        if (isMuted) {
            return
        }

        // A missing entry gets a fresh state, which is only stored by the put at the end of this
        // method.
        var state: InstructionSpeechState? = instructionSpeechStates!!.get(progress.currentInstruction.index)
        if (state == null) {
            state = InstructionSpeechState()
        }

        // Check if starting
        if (!isFirstInstructionDone) {
            isFirstInstructionDone = true

            // Say Cardinal direction
            var speech = ItineraryInstructionUtils.toReadableCardinalDirectionString(context, progress.previousInstruction)

            // Say first direction
            if (!progress.isLastItineraryInstruction) {
                speech = speech + ", " + context.getString(R.string.common_then)
            }

            speechService.say(speech)
        }

        // Determine if near the next instruction
        if (!state.lastSpeechDone && progress.distanceToNextInstruction < Distances.getMetersBeforeLastDirectionFeedback(progress.speed)) {

            // Check if current and next instruction are too close, and not going straight
            if ((progress.currentInstruction != null
                            && progress.nextInstruction != null
                            && progress.currentInstruction.distanceToNextInstruction < 30) && progress.nextInstruction.type != "GO_STRAIGHT") {

                var speech = ItineraryInstructionUtils.toReadableString(context, progress.currentInstruction)
                speech = speech + ", " + context.getString(R.string.common_then) + " " + ItineraryInstructionUtils.toReadableString(context, progress.nextInstruction)

                speechService.say(speech)
            } else {
                // Say current instruction only
                speechService.say(ItineraryInstructionUtils.toReadableString(context, progress.currentInstruction))
            }

            // Both flags are set, so an instruction first seen already inside the threshold never
            // gets the "in X" announcement.
            state.lastSpeechDone = true

            // Ensure first is also done
            state.firstSpeechDone = true
        } else if (!state.firstSpeechDone) {
            // Say 'in X meters'
            if (progress.isLastItineraryInstruction) {
                // Say 'destination is in'
                speechService.say(context.getString(R.string.navigation_destination_is_in) + " " + Distances.formatForVoice(context, progress.distanceToNextInstruction))
            } else {
                // The early announcement happens on the first update outside the threshold and
                // states the remaining distance before the instruction.
                speechService.say(context.getString(R.string.navigation_in) + " " + Distances.formatForVoice(context, progress.distanceToNextInstruction) + ", " + ItineraryInstructionUtils.toReadableString(context, progress.currentInstruction))
            }

            state.firstSpeechDone = true
        }

        // Announce kilometer
        // Check if not recently announced
        val distanceFromStartOfSection = progress.currentSegment.distanceFromSectionStart
        // The completed kilometers are floored, e.g. 2350 gives 2.0, which is spoken once;
        // distances under 1000 give 0 and are skipped.
        val kilometers = Math.floor(distanceFromStartOfSection / 1000.0)

        // Each kilometer number is spoken once per section; the list is cleared when a new
        // section or navigation starts.
        if (kilometers != 0.0 && !kilometersSpeechDone.contains(kilometers.toLong())) {
            speechService.say(context.getString(R.string.navigation_kilometer_reached).replace("[KILOMETER]", kilometers.toLong().toString()))

            kilometersSpeechDone.add(kilometers.toLong())
        }

        // Save state
        instructionSpeechStates!!.put(progress.currentInstruction.index, state)
    }

    /*************************
     * INTERNAL CLASS
     */
    inner class InstructionSpeechState {
        /**
         * firstSpeechDone marks the early "in X" message and lastSpeechDone marks the
         * near-instruction message for one instruction index.
         */
        var firstSpeechDone: Boolean = false
        var lastSpeechDone: Boolean = false
    }
}
