/*
 * Follows a guided public transport journey by placing geofences on its stops and decides when to
 * warn the user that a transport step is about to end. init loads the journey's guiding steps,
 * builds the notification and geofencing helpers, resets state and chooses how each transport
 * step's ending alert will fire. setGeofences then registers the stops and keeps a map from
 * geofence request id to stop. Each geofence transition is matched back to a step index and a stop
 * index, published through LiveData, and may raise an ending alert. init must run before
 * setGeofences, onGeofenceTransition or removeEndingStepNotif, because they use lateinit fields.
 */
package com.`is`.android.views.guiding.geofencing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.Geofence
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.helper.DeepLinkingHelper
import com.`is`.android.views.guiding.GuidingArgs
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.model.getAllGuidingStops
import com.`is`.android.views.guiding.model.getAllStopsCounts
import com.`is`.android.views.guiding.model.getGuidingSteps
import timber.log.Timber

/**
 * The manager is itself the OnCompleteListener passed to the geofencing helper, so onComplete sees
 * the results of the add and remove tasks.
 */
class GuidingManager(
    private val mainActivityClass: Class<out Activity>
) : OnCompleteListener<Void> {
    /**
     * Keyed by geofence request id. Insertion order is kept, so geofencesStops lists stops in
     * journey order.
     */
    private val geofencesHashMap = LinkedHashMap<String, Stop>()
    /**
     * Holds one status per transport step and decides whether leaving a stop should raise the
     * ending alert.
     */
    private val stepNotifyStatusHashMap = hashMapOf<PTStep, PTStepNotifyStatus>()
    /**
     * Flipped on each successful task in onComplete. While false, the next task is treated as an
     * add; while true, as a remove.
     */
    private var geofencePointsAdded: Boolean = false
    private lateinit var guidingNotifHelper: GuidingNotifHelper
    private lateinit var geofencingHelper: GuidingGeofencingHelper
    lateinit var args: GuidingArgs
    private lateinit var journeySteps: List<GuidingStep>
    private val _lastGeofenceTransition = MutableLiveData<GeofenceTransition?>()
    private val _isGuidingRunning = MutableLiveData<Boolean>()
    /**
     * The step index only moves forward. A transition is posted only if its stepIndex is larger
     * than the current value, with null counted as 0. With a value of 2, a transition at step 1 is
     * ignored and one at step 3 posts 3.
     */
    val currentStepIndex: MediatorLiveData<Int?> = MediatorLiveData<Int?>().apply {
        this.addSource(_lastGeofenceTransition) { geofenceTransition ->
            if (geofenceTransition != null && geofenceTransition.stepIndex > this.value ?: 0) postValue(geofenceTransition.stepIndex)
        }
    }

    /**
     * When this event has active observers, ending alerts go to them instead of a system
     * notification.
     */
    val notifyUserStepCloseToFinish = SingleLiveEvent<Unit>()

    val notifyGeofenceException = SingleLiveEvent<GeofenceException>()

    /**
     * Reads the lateinit args, so it throws if init has not run.
     */
    val journey: Journey get() = args.journey

    val lastGeofenceTransition get() = _lastGeofenceTransition as LiveData<GeofenceTransition?>

    val isGuidingRunning get() = _isGuidingRunning as LiveData<Boolean>

    /**
     * Returns a new list each call, so it does not track later geofence changes.
     */
    val geofencesStops: List<Stop> get() = geofencesHashMap.values.toList()

    /**
     * The order matters: args and journeySteps must be set before getDeepLink and
     * initStepEndingNotifications read them, and guidingNotifHelper must exist before alarms are
     * configured. It uses setValue, so it must be called on the main thread.
     */
    fun init(context: Context, args: GuidingArgs) {
        val applicationContext = context.applicationContext
        this.args = args
        this.journeySteps = args.journey.getGuidingSteps()
        guidingNotifHelper = GuidingNotifHelper(applicationContext, getDeepLink(), mainActivityClass)
        geofencingHelper = GuidingGeofencingHelper(applicationContext)
        // No geofences are registered here; setGeofences must be called afterwards.
        geofencesHashMap.clear()
        geofencePointsAdded = false
        initStepEndingNotifications()
        _isGuidingRunning.value = true
        currentStepIndex.value = 0
    }

    /**
     * Before init, extra is null instead of throwing.
     */
    fun getDeepLink(): NavigationDeepLink {
        return NavigationDeepLink(
            uri = getDeepLinkUri(),
            extra = if (this::args.isInitialized) args else null,
        )
    }

    /**
     * No caller shown passes favoriteName, so the guidance feature map is always used.
     */
    private fun getDeepLinkUri(favoriteName: String? = null): Uri {
        return DeepLinkingHelper.buildDeepLinkUri(
            if (favoriteName.isNullOrBlank()) {
                mapOf("featureName" to "journeyRoadmapGuidance")
            } else {
                mapOf("featureName" to "favoriteJourneyRoadmap", "journeyName" to favoriteName)
            }
        )
    }

    /**
     * An unknown request id is dropped entirely and its geofence is not removed. A known stop that
     * no step contains posts nothing, but its exit still removes the geofence.
     */
    fun onGeofenceTransition(geofenceTransitionType: Int, geofence: Geofence) {
        val stopToFind = geofencesHashMap[geofence.requestId] ?: return
        val stopInfo = getStopInfo(stopToFind)
        stopInfo?.apply {
            val geofenceTransition = GeofenceTransition(
                geofenceTransitionType = geofenceTransitionType,
                stop = stopToFind,
                stepIndex = first,
                stopIndexInStep = second
            )
            // postValue allows this to be called off the main thread.
            _lastGeofenceTransition.postValue(geofenceTransition)
            alertOfStepEndingIfNeeded(geofenceTransition)
        }
        // An exited geofence is removed from the helper, but its map entry stays, so
        // getStopForGeofenceId still resolves it.
        if (geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
            Timber.i("Removing geofence: ${geofence.requestId}")
            geofencingHelper.removeGeofence(geofence.requestId)
        }
    }

    fun getStopForGeofenceId(geofenceRequestId: String): Stop? {
        return geofencesHashMap[geofenceRequestId]
    }

    fun removeEndingStepNotif() = guidingNotifHelper.removeEndingStepNotif()

    /**
     * The isInitialized checks let clear run even when init never ran. The LiveData resets use
     * setValue, so this must run on the main thread.
     */
    fun clear() {
        Timber.i("Clearing geofences: $geofencesHashMap")
        if (::guidingNotifHelper.isInitialized) guidingNotifHelper.removeEndingStepNotif()
        if (::geofencingHelper.isInitialized) geofencingHelper.clear(this)
        geofencesHashMap.clear()
        stepNotifyStatusHashMap.clear()
        _lastGeofenceTransition.value = null
        currentStepIndex.value = null
        _isGuidingRunning.value = false
    }

    /**
     * Only the map the helper returns is stored, so hasGeofences reflects what the helper
     * accepted.
     */
    fun setGeofences() {
        geofencesHashMap.clear()
        val newMap = geofencingHelper.addGeofences(getJourneyStopsToGeofence(), this@GuidingManager)
        geofencesHashMap.putAll(newMap)
    }

    fun hasGeofences() = geofencesHashMap.isNotEmpty()

    /**
     * An alert fires only on an exit from a transport step whose status is NOTIFY_ON_STOP, at one
     * of the last three stops. With 6 stops the threshold is 6-1-2=3, so exits at stops 3, 4 or 5
     * qualify. Setting the status to NOTIFIED stops any repeat for that step.
     */
    private fun alertOfStepEndingIfNeeded(geofenceTransition: GeofenceTransition) {
        if (geofenceTransition.geofenceTransitionType != Geofence.GEOFENCE_TRANSITION_EXIT) return
        val endingStepOfNonFinalStop: GuidingStep.PublicTransport? = journeySteps
            .getOrNull(geofenceTransition.stepIndex) as? GuidingStep.PublicTransport

        if (endingStepOfNonFinalStop != null) {
            val shouldNotifThisStop = stepNotifyStatusHashMap[endingStepOfNonFinalStop.ptStep] == PTStepNotifyStatus.NOTIFY_ON_STOP
                    && geofenceTransition.stopIndexInStep >= endingStepOfNonFinalStop.getAllStopsCounts() - 1 - NOTIFY_STEP_ENDING_STOPS_INDEX
            val message = """
                shouldNotifThisStop:$shouldNotifThisStop
                geofenceTransition:$geofenceTransition,
                hasActiveObservers? ${notifyUserStepCloseToFinish.hasActiveObservers()}
                """
            Timber.d(message.trim())
            if (shouldNotifThisStop) {
                // Is always notified at the last stop ("N-2"), even if user arrives to the last stop
                stepNotifyStatusHashMap[endingStepOfNonFinalStop.ptStep] = PTStepNotifyStatus.NOTIFIED
                if (shouldNotifyStepEndingInForeground()) {
                    notifyUserStepCloseToFinish.postValue(Unit)
                } else {
                    guidingNotifHelper.sendStepEndingAlertNotification()
                }
            }
        }
    }

    fun shouldNotifyStepEndingInForeground(): Boolean {
        return notifyUserStepCloseToFinish.hasActiveObservers()
    }

    /**
     * Steps with fewer than 4 stops need no alert. For the others, missing stop durations are
     * filled in evenly and the durations of the last three stops are summed. Example: a duration
     * of 600000 over 5 stops gives 120000 each, and stops 2 to 4 sum to 360000, which is above
     * 300000, so the stop-based alert is chosen.
     */
    private fun initStepEndingNotifications() {
        stepNotifyStatusHashMap.clear()
        journeySteps.filterIsInstance<GuidingStep.PublicTransport>().forEach { step ->
            val ptStep = step.ptStep
            val allStopsCounts = step.getAllStopsCounts()
            val notifyStatus = if (allStopsCounts < NOTIFY_STEP_ENDING_MIN_STOPS) {
                PTStepNotifyStatus.NOTIFY_NOT_NEEDED
            } else {
                var timeToStepEndInMs = 0
                step.getAllGuidingStops().forEachIndexed { index, stop ->
                    if (stop.estimatedDuration == 0) {
                        // This writes into the stop object, and the integer division drops any
                        // remainder.
                        stop.estimatedDuration = ptStep.duration / allStopsCounts
                    }
                    if (index >= allStopsCounts - 1 - NOTIFY_STEP_ENDING_STOPS_INDEX) {
                        timeToStepEndInMs += stop.estimatedDuration
                    }
                }
                // The timed alert is chosen only if arrival is at least 300000 ms away and the
                // summed time falls between 1 and 300000. Steps that choose it never get the
                // stop-based alert, since that requires NOTIFY_ON_STOP.
                val isNotifyInTimeInsteadOfStop = ptStep.arrivalAt - NOTIFY_STEP_ENDING_MAX_TIME_IN_MS >= System.currentTimeMillis()
                        && timeToStepEndInMs >= 1
                        && timeToStepEndInMs <= NOTIFY_STEP_ENDING_MAX_TIME_IN_MS
                if (isNotifyInTimeInsteadOfStop) PTStepNotifyStatus.NOTIFY_ON_TIME else PTStepNotifyStatus.NOTIFY_ON_STOP
            }
            stepNotifyStatusHashMap[ptStep] = notifyStatus
        }
        configureAnyNeededStepEndingNotifOnTime()
    }

    /**
     * Existing alarms are cancelled first so a new init leaves none from a previous journey. Then
     * one alarm is set per timed step, 300000 ms before its arrival.
     */
    private fun configureAnyNeededStepEndingNotifOnTime() {
        guidingNotifHelper.cancelAnyAlarmForStepEndingNotification()
        stepNotifyStatusHashMap.forEach { (ptStep, notifyStatus) ->
            if (notifyStatus == PTStepNotifyStatus.NOTIFY_ON_TIME) {
                guidingNotifHelper.setAlarmForStepEndingNotification(ptStep.arrivalAt - NOTIFY_STEP_ENDING_MAX_TIME_IN_MS)
            }
        }
    }

    /**
     * Steps are scanned from last to first, so a stop shared by two steps resolves to the later
     * one. Stops match on equal geofence request ids. The result pairs the step index with the
     * stop's index in that step.
     */
    private fun getStopInfo(stopToFind: Stop): Pair<Int, Int>? {
        for ((stepIndex, step) in journeySteps.withIndex().reversed()) {
            val stopIndex = step.getAllGuidingStops().indexOfFirst {
                GuidingGeofencingHelper.getGeofenceRequestId(stopToFind) == GuidingGeofencingHelper.getGeofenceRequestId(it)
            }
            if (stopIndex >= 0) return Pair(stepIndex, stopIndex)
        }
        return null
    }

    @SuppressLint("BinaryOperationInTimber")
    private fun getJourneyStopsToGeofence(): List<Stop> {
        val stops = mutableListOf<Stop>()
        val ignoredStops = mutableListOf<Stop>()

        fun addStop(geofenceCandidate: Stop) {
            val lastAdded = stops.getOrNull(stops.lastIndex)
            val areStopsEqual = lastAdded?.lat == geofenceCandidate.lat && lastAdded?.lon == geofenceCandidate.lon
            if (areStopsEqual && lastAdded != null) {
                // Same position as the last added stop: keep the candidate in its place
                stops[stops.lastIndex] = geofenceCandidate
                ignoredStops.add(lastAdded)
            } else {
                stops.add(geofenceCandidate)
            }
        }
        journeySteps.forEach { step ->
            step.getAllGuidingStops().forEach { stop ->
                addStop(stop)
            }
        }
        val ignoredMessage = if (ignoredStops.isNotEmpty()) {
            ". Skipped ${ignoredStops.size} duplicated geofences: ${TextUtils.join(", ", ignoredStops.map { stop -> stop.name })}"
        } else {
            ""
        }
        Timber.i("Preparing ${stops.size} geofences: ${TextUtils.join(", ", stops.map { stop -> stop.name })}$ignoredMessage")
        return stops
    }

    /**
     * On failure the flag is left as is, so the event reports whether the failed task was an add.
     */
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Timber.d("Successfully ${if (geofencePointsAdded) "removed" else "added"} the geofences")
            geofencePointsAdded = !geofencePointsAdded
        } else {
            notifyGeofenceException.postValue(GeofenceException(!geofencePointsAdded, task.exception))
            Timber.w("Error while ${if (geofencePointsAdded) "removing" else "adding"} the geofences ${task.exception}")
        }
    }

    /**
     * stepIndex indexes journeySteps; stopIndexInStep indexes that step's guiding stops.
     */
    data class GeofenceTransition(val geofenceTransitionType: Int, val stop: Stop, val stepIndex: Int, val stopIndexInStep: Int)

    /**
     * exception is whatever the task reported and may be null.
     */
    data class GeofenceException(val whenAddingGeofences: Boolean, val exception: Exception?)

    enum class PTStepNotifyStatus {
        NOTIFY_NOT_NEEDED,
        NOTIFIED, // Already notified
        NOTIFY_ON_STOP, // Will be notified at the last stop ("N-2")
        NOTIFY_ON_TIME // Will be notified by an alarm before the step ends

    }

    companion object {
        const val NOTIFY_STEP_ENDING_STOPS_INDEX = 2 // Will notify 2 stops before step ends
        /**
         * Transport steps with fewer stops than this never get an ending alert.
         */
        const val NOTIFY_STEP_ENDING_MIN_STOPS = 4
        const val NOTIFY_STEP_ENDING_MAX_TIME_IN_MS = 300_000 // Will notify no more than 5 minutes before step ends
    }
}
