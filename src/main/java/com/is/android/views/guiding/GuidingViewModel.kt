/*
 * Holds the screen state for a guided journey: init stores the arguments, turns the journey into
 * steps, sets up the manager's geofences and the foreground service if the manager has none yet,
 * and observes the manager's last geofence transition forever. Each transition walks the steps up
 * to the reported one, rewrites the road-map status of the stops and stations passed, and moves
 * the current step forward. It posts updateStepsAdapter when any status changed. The forever
 * observer is registered only in init, and onCleared removes it only when init has run.
 */
package com.`is`.android.views.guiding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.android.gms.location.Geofence
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.guiding.geofencing.GuidingService
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.model.getAllStopsCounts
import com.`is`.android.views.guiding.model.getGuidingSteps
import kotlin.math.min

class GuidingViewModel(application: Application, private val guidingManager: GuidingManager) : AndroidViewModel(application) {
    val guidingRoadMapArgs: LiveData<GuidingArgs>
        get() = guidingArgs
    val geofencesStops: List<Stop>
        get() = guidingManager.geofencesStops

    /**
     * True only when arguments are set and their trip shapes report being loaded from the journey.
     */
    val isCurrentShapeBuilt: Boolean
        get() = guidingArgs.value?.tripShapes != null && guidingArgs.value?.tripShapes?.shapeLoadedFromJourney() == true
    private var guidingArgs = MutableLiveData<GuidingArgs>()
    private val _currentStepIndex = MutableLiveData<Int>()
    val currentStepIndex: LiveData<Int>
        get() = _currentStepIndex

    private val _currentStep = MutableLiveData<GuidingStep>()
    val currentStep: MutableLiveData<GuidingStep>
        get() = _currentStep

    private val _journeySteps = MutableLiveData<List<GuidingStep>>()
    val journeySteps: LiveData<List<GuidingStep>>
        get() = _journeySteps

    private var _currentCardHeightVisible: MutableLiveData<Int> = MutableLiveData()
    val currentCardHeightVisible: LiveData<Int>
        get() = _currentCardHeightVisible

    /**
     * These are the manager's own event objects, so screen observers receive its emissions
     * directly.
     */
    val alertStepEnding: SingleLiveEvent<Unit> = guidingManager.notifyUserStepCloseToFinish
    val notifyGeofenceException: SingleLiveEvent<GuidingManager.GeofenceException> = guidingManager.notifyGeofenceException
    val updateStepsAdapter: SingleLiveEvent<Unit> = SingleLiveEvent()
    val devOptionHighlightGeofences = MutableLiveData<Boolean>()

    fun init(args: GuidingArgs) {
        this.guidingArgs.value = args

        guidingManager.lastGeofenceTransition.observeForever(geofenceTransitionForeverObserver)

        _journeySteps.value = args.journey.getGuidingSteps()

        // When the manager already holds geofences, the service and geofences are not set up
        // again, but the steps and the observer are still set from the new arguments.
        if (!guidingManager.hasGeofences()) {
            guidingManager.init(getApplication(), args)
            GuidingService.startServiceInForeground(getApplication())
            guidingManager.setGeofences()
        }
    }

    fun onMainScreenResumed() {
        // remove notification de fin d'étape
        if (isInit()) {
            // Skipped until init has stored arguments.
            guidingManager.removeEndingStepNotif()
        }
    }

    fun onStopGuiding() {
        if (isInit()) {
            GuidingService.stopService(getApplication())
        }
    }

    private fun isInit(): Boolean {
        return guidingArgs.value != null
    }

    fun selectCurrentStepIndex(stepIndex: Int) {
        // Indices outside the list are ignored, so moving past either end keeps the selection.
        // Both values are posted, so a second increment in the same main-thread turn still reads
        // the old index: from 3, two calls give 4, not 5.
        _journeySteps.value?.getOrNull(stepIndex)?.let { step ->
            _currentStepIndex.postValue(stepIndex)
            _currentStep.postValue(step)
        }
    }

    fun incrementStepIndex() {
        // Does nothing until some step has been selected, since the index starts empty.
        currentStepIndex.value?.let { selectCurrentStepIndex(it + 1) }
    }

    fun decrementStepIndex() {
        currentStepIndex.value?.let { selectCurrentStepIndex(it - 1) }
    }

    fun setCurrentCardHeightVisible(cardHeightVisible: Int) {
        _currentCardHeightVisible.value = cardHeightVisible
    }

    private val geofenceTransitionForeverObserver = object : Observer<GuidingManager.GeofenceTransition?> {
        override fun onChanged(geofenceTransition: GuidingManager.GeofenceTransition?) {
            geofenceTransition?.let { transition ->

                val geofenceTransitionType = transition.geofenceTransitionType

                // statut de la transition : 1 entrée, 2 sortie, -1 autre
                val transitionType = when {
                    // The 1 and 2 chosen here equal Geofence.GEOFENCE_TRANSITION_ENTER and EXIT,
                    // which is why transitionType is compared with those constants further down.
                    geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER -> 1
                    geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_EXIT -> 2
                    else -> -1
                }

                var lastStopIsCurrent = false
                var firstStopExited = false
                var newStateIsSet = false

                // A step index of -1 carries no step and only reaches the checks below. Otherwise
                // every step up to and including the reported one is walked, so earlier steps get
                // their passed states as well.
                if (transition.stepIndex != -1 && guidingRoadMapArgs.value != null) {
                    // on parcourt les steps jusqu'à transition.stepIndex inclus
                    for (stepIndex in 0..transition.stepIndex) {
                        when (val step = _journeySteps.value?.get(stepIndex)) {
                            is GuidingStep.PublicTransport -> {
                                val steps = step.steps
                                // The step's offset is subtracted to turn the transition's stop
                                // index into an index into this step's own steps list.
                                val stopIndex =
                                    (transition.stopIndexInStep - step.offset)
                                val isDeparture = step is GuidingStep.PublicTransport.Departure

                                // Earlier steps mark all their stops, and the reported step marks
                                // them only up to the current stop. Example: offset 2, stop index
                                // 5 and three stops give stopIndex 3 and limit min(2, 3) = 2, so
                                // all three stops take the non-focus state.
                                val lastStopIndex = (
                                        if (transition.stepIndex == stepIndex) {
                                            if (transition.stopIndexInStep == step.getAllStopsCounts() - 1) {
                                                lastStopIsCurrent = true
                                            }
                                            min(steps.size - 1, stopIndex)
                                        } else {
                                            steps.lastIndex
                                        }
                                        )
                                for (i in 0..lastStopIndex) {
                                    // The current stop takes the enter or exit value; other stops
                                    // become -1 in a departure step and 2 in any other.
                                    val newState =
                                        if (transition.stepIndex == stepIndex && stopIndex == i && transitionType != -1) {
                                            // focus là où on se trouve
                                            transitionType
                                        } else if (isDeparture) {
                                            -1
                                        } else {
                                            2
                                        }
                                    // Writing only on change keeps newStateIsSet from triggering
                                    // needless adapter refreshes.
                                    if (newState != steps[i].guidingRoadMapStatus) {
                                        steps[i].guidingRoadMapStatus = newState
                                        newStateIsSet = true
                                    }
                                }
                                // Ends holding the departure flag of the last public-transport
                                // step walked.
                                firstStopExited = isDeparture
                            }
                            is GuidingStep.Bike.BikeSharingStation -> {
                                step().let { stationStep ->
                                    if (transition.stepIndex == stepIndex && transitionType != stationStep.guidingRoadMapStatus) {
                                        stationStep.guidingRoadMapStatus = transitionType
                                        newStateIsSet = true
                                        if (transition.geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
                                            selectCurrentStepIndex(transition.stepIndex)
                                        } else if (stationStep.accessType == "FROM") {
                                            incrementStepIndex()
                                        }
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                }

                if (newStateIsSet) {
                    updateStepsAdapter.postValue(Unit)
                }

                // An unset index compares as Int.MAX_VALUE, so the first selection is never made
                // here.
                if (transition.stepIndex > (_currentStepIndex.value ?: Int.MAX_VALUE)) {
                    selectCurrentStepIndex(transition.stepIndex)
                }

                // Entering the step's last stop, or leaving a departure stop, selects the next
                // step. Being posted last, it is the value that sticks over the selection above.
                if (lastStopIsCurrent && transitionType == Geofence.GEOFENCE_TRANSITION_ENTER
                    || firstStopExited && transitionType == Geofence.GEOFENCE_TRANSITION_EXIT
                ) {
                    selectCurrentStepIndex(transition.stepIndex + 1)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (isInit()) {
            // The observer was registered only by init, so it is removed only when init has run.
            guidingManager.lastGeofenceTransition.removeObserver(geofenceTransitionForeverObserver)
        }
    }
}
