/*
 * Holds the state of a road-map screen that shows one selected journey out of a list of journey
 * results. It also turns user actions coming from the map and the timeline into one-shot commands
 * for the hosting fragment. One of the init overloads must run first: it sets the journey list,
 * the trip parameters and the selected index, then finishInit creates one empty shape per journey
 * and calls prepareJourneyForDisplay. That method builds the steps and shape of the selected
 * journey on the main thread and publishes currentJourney and currentTripShape. Previous/next
 * selection and stand changes all work on the shared journeyIndex and _journeys values and then
 * redisplay, while evictions hand control back to the search screen. Network answers arrive in
 * Retrofit callbacks that post to LiveData and SingleLiveEvent streams rather than touching views.
 */
package com.`is`.android.views.roadmapv2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.iid.FirebaseInstanceId
import com.calberio.data.transport.Modes
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.calberio.sdk.tools.StringTools
import com.calberio.tagmanager.tags.BaseTag
import com.calberio.tagmanager.tags.ISTag
import com.calberio.tagmanager.tags.RecursiveTag
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.data.remote.exception.ErrorResponse
import com.`is`.android.data.remote.request.CreateUserJourneyRequest
import com.`is`.android.data.remote.request.journey.JourneysParametersRequest
import com.`is`.android.domain.JourneySchedulesResponse
import com.`is`.android.domain.JourneysReponse
import com.`is`.android.domain.favorites.journey.FavoriteJourney
import com.`is`.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager
import com.`is`.android.domain.network.location.BikePark
import com.`is`.android.domain.network.location.bikesharingstation.BikeSharingStation
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.parks.Park
import com.`is`.android.domain.network.location.parks.ParkAndRide
import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.domain.network.location.stop.StopPoint
import com.`is`.android.domain.ridesharing.userjourney.UserJourney
import com.`is`.android.domain.trip.TripParameter
import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.domain.trip.results.JourneyType
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.PrivateBikeStep
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.helper.tracking.xiti.XitiAdapter
import com.`is`.android.infrastructure.receiver.JourneyNotificationAlarm
import com.`is`.android.tools.Tools
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.ads.create.CreateAdActivity
import com.`is`.android.views.elevator.crowdsourcing.repository.ElevatorsRepository
import com.`is`.android.views.guiding.GuidingArgs
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.roadmapv2.map.RoadMapV2MapListener
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface
import com.`is`.android.views.userjourneys.waitingroom.WaitingRoomActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber
import java.text.DateFormat
import java.util.Date

/**
 * Implements both the map and the timeline listener interfaces, so clicks from those views arrive
 * as calls on this class. guidingManager is injected and only used for geofence stops, the
 * guidance running state and guiding initialisation.
 */
class RoadMapViewModel(application: Application, private val guidingManager: GuidingManager) : AndroidViewModel(application),
    RoadMapV2MapListener,
    RoadmapV2TimelineListener {

    /**
     * Commands that the main fragment consumes: progress dialogs, messages, load errors, focusing
     * a step on the map and opening next departures.
     */
    sealed class MainFragmentCommand {
        class ShowChangeStandProgressDialog(val text: String) : MainFragmentCommand()
        object DismissStandProgressDialog : MainFragmentCommand()
        class ShowMessage(val text: String) : MainFragmentCommand()
        class ShowCreateJourneyProgressDialog(val text: String) : MainFragmentCommand()
        object DismissCreateJourneyProgressDialog : MainFragmentCommand()
        class ShowJourneyLoadingError(val text: String) : MainFragmentCommand()
        class FocusOnStep(val step: Step) : MainFragmentCommand()
        class ShowNextDeparturesFragment(val line: Line?, val departureStopAreaId: String?, val departureStopAreaName: String?, val toStopAreaId: String?,
                                         val toStopAreaName: String?) : MainFragmentCommand()

        /**
         * Variant used when a stop point and direction are known instead of stop-area ids and
         * names.
         */
        class ShowNextDeparturesFragmentWithStopPoint(val line: Line?, val stopPoint: StopPoint?, val direction: String?) : MainFragmentCommand()
    }

    /**
     * Commands for the timeline view: real-time schedules for one step, and scrolling to an
     * adapter position.
     */
    sealed class TimelineCommand {
        /**
         * journeySchedulesResponse is passed through exactly as the schedules callback received
         * it, so it can be null.
         */
        class UpdateStepWithRealTime(val step: Step, val journeySchedulesResponse: JourneySchedulesResponse?) : TimelineCommand()
        class ScrollToAdapterPos(val adapterPos: Int) : TimelineCommand()
    }

    /**
     * Screen changes the fragment must perform; some carry an Intent or Bundle that this class has
     * already built.
     */
    sealed class NavigationCommand {
        object FinishAndRequestSearchRefresh : NavigationCommand()
        object GoBackToTripScreenToEdit : NavigationCommand()
        class ReplaceWithMultimodalDetailFragment(val journeys: List<Journey>, val journey: Journey) : NavigationCommand()
        /**
         * chapterBundle carries the three tracking chapter values filled in
         * onStopsCrowdSourcingItemClick.
         */
        class NavigateToCrowdSourcingScreen(val lines: ArrayList<Line>, val stopPoints: ArrayList<StopPoint>, val chapterBundle: Bundle) : NavigationCommand()
        object NavigateToCrowdSourcingWalkThrough : NavigationCommand()
        class NavigateToWaitingRoomIntentAndFinish(val waitingRoomIntent: Intent) : NavigationCommand()
        object NavigateToBikeParkAlternativesPicker : NavigationCommand()
        class NavigateToElevatorScreen(val stopAreaIds: Array<String>) : NavigationCommand()
        object NavigateToStandAlternativesPicker : NavigationCommand()
        class NavigateToCreateAdScreen(val createAdScreenIntent: Intent) : NavigationCommand()
        class NavigateToGuidingRoadMapScreen(
            val journey: Journey,
            val journeySteps: List<Step>,
            val tripShape: TripShapeV2?
        ) : NavigationCommand()
    }

    /**
     * Position of the selected journey in _journeys.journeys. It is read everywhere with a
     * fallback of 0 when unset, and is changed only by the init overloads and
     * selectJourneyAtIndex.
     */
    private val journeyIndex = MutableLiveData<Int>()

    /**
     * Full result set. Its journeys list is modified in place when a stand change replaces the
     * selected journey.
     */
    private val _journeys = MutableLiveData<JourneysReponse>()
    val journeys : LiveData<JourneysReponse> get() = _journeys

    /**
     * Set only from prepareJourneyForDisplay, via postValue, after the steps of the journey were
     * found non-empty.
     */
    private val _currentJourney = MutableLiveData<Journey?>()
    val currentJourney : LiveData<Journey?> get() = _currentJourney

    /**
     * One TripShapeV2 per journey, at the same index as _journeys.journeys. finishInit creates
     * them empty, and each is built the first time its journey is displayed.
     */
    private val shapes = MutableLiveData<List<TripShapeV2>>()
    private val _currentTripShape = MutableLiveData<TripShapeV2?>()
    val currentTripShape : LiveData<TripShapeV2?> get() = _currentTripShape

    /**
     * Both button states are recomputed by prepareJourneyForDisplay from journeyIndex and
     * journeycount.
     */
    private val _enablePreviousJourneyButton = MutableLiveData<Boolean?>()
    val isPreviousJourneyButtonEnabled : LiveData<Boolean?> get() = _enablePreviousJourneyButton

    private val _enableNextJourneyButton = MutableLiveData<Boolean?>()
    val isNextJourneyButtonEnabled : LiveData<Boolean?> get() = _enableNextJourneyButton

    /**
     * True only after the favourite-name init. It hides the favourite menu item, is passed to
     * buildStepsV2, and makes editTrip call updateDateToNowIfNeeded.
     */
    private var modeLoadedCache = false

    /**
     * Taken from Contents or from the favourite. evictLine, evictPoint and editTrip write it back
     * to Contents.tripParameters before leaving the screen.
     */
    var tripParameter: TripParameter? = null
        private set

    val devOptionHighlightGeofences = MutableLiveData<Boolean>()

    /**
     * Each stream is fed with postValue only, so the Retrofit callbacks can emit into it from
     * their own thread.
     */
    val mainFragmentCommands = SingleLiveEvent<MainFragmentCommand>()
    val mainFragmentNavigationCommands = SingleLiveEvent<NavigationCommand>()
    val timelineCommands = SingleLiveEvent<TimelineCommand>()

    /**
     * Timestamp of the latest schedules batch. Each schedules callback compares its own id with
     * this value and drops answers from older batches.
     */
    var scheduleLastRequestId = 0L

    /**
     * Bike-sharing station ids recorded after successful station changes. changeBikeStation uses
     * them to keep the other end of the bike leg fixed.
     */
    private var idBikeStartSelected: String? = null

    private var idBikeEndSelected: String? = null

    fun getGeofencesStops() = guidingManager.geofencesStops

    // Collects, without duplicates, the stops of the public transport steps of the current journey
    fun getAllPTGuidingStops(): List<Stop> {
        // Ids are tracked separately so a stop shared by two steps, such as the arrival of one leg
        // and the departure of the next, is kept once, in first-seen order. Stops are compared by
        // id only, so after one stop with a null id every further null-id stop is skipped.
        val stops = ArrayList<Stop>()
        val stopIds = ArrayList<String?>()
        val collectStop = { stop: Stop ->
            if (!stopIds.contains(stop.id)) {
                stopIds.add(stop.id)
                stops.add(stop)
            }
        }
        val extractAllPTGuidingStops = { step: Step ->
            if (step is PTStep) listOfNotNull(step.fromStop, step.toStop) else emptyList<Stop>()
        }
        // Returns an empty list when no journey is displayed yet.
        _currentJourney.value?.let { journey ->
            journey.steps?.filterNotNull()?.forEach { step ->
                val ptGuidingStops = extractAllPTGuidingStops(step)
                ptGuidingStops.forEach { stop ->
                    collectStop(stop)
                }
            }
        }
        return stops
    }

    /**
     * pJourneys wins when given. Otherwise ride-sharing types read the ride-sharing selection from
     * Contents, and any other type reads the last trip for that type using tripParameter, which is
     * why tripParameter is assigned first.
     */
    fun init(pJourneys: JourneysReponse? = null, pJourneyType: Int, pJourneyIndex: Int = 0) {
        // Results opened this way are never in favourite mode, whatever an earlier init set.
        modeLoadedCache = false
        journeyIndex.value = pJourneyIndex

        tripParameter = Contents.get().tripParameters

        if (pJourneys != null) {
            _journeys.value = pJourneys
        } else if (JourneyType.RIDESHARING_JOURNEY.contains(pJourneyType)) {
            _journeys.value = Contents.get().rideSharingJourneySelected
        } else {
            _journeys.value = Contents.get().getLastTrip(pJourneyType, tripParameter)
        }

        finishInit()

    }

    /**
     * Opens a single favourite journey. The result list holds just that journey at index 0, and
     * the favourite's own trip parameters replace the ones in Contents for this screen.
     */
    fun init(favoriteJourneyName: String) {
        val favoriteJourney = LegacyFavoriteJourneyManager.getInstance().getFavoriteJourneyWithName(favoriteJourneyName)
        val jr = JourneysReponse()
        jr.journeys = mutableListOf(favoriteJourney?.journey)
        jr.journeyType = favoriteJourney.journey.journeyType
        _journeys.value = jr
        tripParameter = favoriteJourney.tripParameter
        journeyIndex.value = 0
        // Set before finishInit so buildStepsV2 and the tracking path already see favourite mode.
        modeLoadedCache = true
        finishInit()
    }

    fun initGuidingArgs(guidingArgs: GuidingArgs) {
        guidingManager.init(getApplication(), guidingArgs)
    }

    /**
     * Combines currentJourney and currentTripShape. Each source stores its latest value in a
     * captured local variable, and a GuidingArgs is emitted only once both are non-null, then
     * again on every later change of either source.
     */
    fun getGuidingRoadMapArgs(): LiveData<GuidingArgs> {
        val guidingArgs = MediatorLiveData<GuidingArgs>()
        var tripShape: TripShapeV2? = null
        var journey: Journey? = null
        guidingArgs.addSource(currentJourney) { journeyValue ->
            journey = journeyValue
            if(journeyValue != null && tripShape != null) {
                // tripShape is a captured var, so it still needs !! after the null check; the
                // steps fall back to an empty list.
                guidingArgs.value = GuidingArgs(journeyValue, journeyValue.steps ?: emptyList(), tripShape!!)
            }
        }
        guidingArgs.addSource(currentTripShape) { tripShapeValue ->
            tripShape = tripShapeValue
            if(tripShapeValue != null && journey != null) {
                guidingArgs.value = GuidingArgs(journey!!, journey!!.steps ?: emptyList(), tripShapeValue)
            }
        }
        return guidingArgs
    }

    /**
     * Copies the journey's steps into a new list, or an empty one when there are none, before
     * posting the navigation command.
     */
    fun onGuidingRoadmapClick(guidingArgs: GuidingArgs) {
        val journey = guidingArgs.journey
        val journeySteps = guidingArgs.journey.steps?.toMutableList() ?: ArrayList()
        val tripShape = guidingArgs.tripShapes
        mainFragmentNavigationCommands.postValue(
            NavigationCommand.NavigateToGuidingRoadMapScreen(journey, journeySteps, tripShape))
    }

    /**
     * Shapes are recreated for the whole result list; for example, 3 journeys give 3 empty shapes
     * at indices 0 to 2, matching the journey indices.
     */
    private fun finishInit() {
        val shape = ArrayList<TripShapeV2>()
        val count = _journeys.value?.journeys?.size ?: 0
        for (i in 0 until count) shape.add(TripShapeV2())
        shapes.value = shape

        // Stops here, with neither tracking nor display, when the list is empty or the index is
        // out of range.
        val newJourney = _journeys.value?.journeys?.getOrNull(journeyIndex.value ?: 0) ?: return

        // The tracking chapter comes from journeyType, which reads _currentJourney rather than
        // newJourney. On a first init nothing has been posted yet, so it gives the transport
        // label.
        trackRoute(newJourney)
        prepareJourneyForDisplay()
    }

    fun isGuidanceInProgress(): Boolean {
        // An unset running state counts as not running.
        return guidingManager.isGuidingRunning.value ?: false
    }

    fun displayGuidanceDevMenu(): Boolean {
        // The guidance developer menu needs both demo mode and the guiding feature.
        return Parameters.isDemoMode(getApplication()) && Parameters.hasGuiding(getApplication())
    }

    private fun shouldEnableCrowdSourcing(): Boolean {
        // True only when the displayed journey has at least one bus public transport step; false
        // when no journey is displayed.
        val busStep = _currentJourney.value?.steps?.firstOrNull { step ->  step is PTStep && step.mode == Modes.BUS }
        return busStep != null
    }

    fun shouldShowStopsCrowdSourcingMenuItem() = Parameters.hasCrowdsourcingStopFeature() && shouldEnableCrowdSourcing()

    private fun shouldEnableElevatorsCrowdSourcing(): Boolean {
        // True when any path starts or ends at a stop that has elevator real-time data; false
        // without a journey.
        val pathhWithElevatorFromPreviousStep =
            _currentJourney.value?.paths?.firstOrNull { path -> path.start.hasElevatorRealTimeOnStop() || path.end.hasElevatorRealTimeOnStop() }
        return pathhWithElevatorFromPreviousStep != null
    }

    fun shouldShowElevatorsCrowdSourcingMenuItem() =
        Parameters.hasElevatorsCrowdsourcing(ISApp.appContext) && shouldEnableElevatorsCrowdSourcing()

    /**
     * Trims characters up to and including the space from both ends of the name, control
     * characters among them. It may schedule a local reminder, then stores the favourite at the
     * first position and sends a favourite tracking event.
     */
    fun addJourneyToFavorite(favName: String, localReminder: Boolean = false) {
        val context = getApplication<ISApp>()
        val journey =
            FavoriteJourney(_currentJourney.value, tripParameter, favName.trim { it <= ' ' })

        if (localReminder) {
            // A reminder needs both the app resource flag and the user setting, which counts as
            // enabled when it was never set.
            val enabledInSettings =
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_journey_notification", true)
            if (context.resources.getBoolean(R.bool.has_journeys_alarm_notifications) && enabledInSettings) {
                JourneyNotificationAlarm(context).addOne(journey)
            }
        }
        LegacyFavoriteJourneyManager.getInstance().insertAtFirstPosition(journey)
        ISApp.tagManager
            .track("favoris_add", "event", listOf(
                BaseTag("chapter1", "rechercher_itineraire"),
                BaseTag("chapter2", "detail"),
                BaseTag("chapter3", journeyType)
            ))
    }

    /**
     * Tracking label of the displayed journey. Bike types are checked before ride sharing, and a
     * null journey or any other type gives the transport label.
     */
    private val journeyType: String
        get() {
            val journey = _currentJourney.value
            return if (journey != null && JourneyType.isBikeJourney(journey.journeyType))
                "velo"
            else if (journey != null && JourneyType.isRidesharingJourney(journey.journeyType))
                "covoiturage"
            else
                "transport"
        }

    /**
     * Shown only when favourites are enabled, the screen was not opened from a favourite, a
     * journey is displayed and no favourite with that journey's id is stored yet.
     */
    fun shouldShowFavoriteMenuItem() =
        LegacyFavoriteJourneyManager.isFavoriteJourneyEnabled() && !modeLoadedCache && _currentJourney.value != null &&
                LegacyFavoriteJourneyManager.getInstance().get(_currentJourney.value!!.id) == null

    /**
     * Gathers the line and both end stop points of every bus step, giving each stop point that
     * step's line, for the crowd-sourcing screen. Bus steps must have StopPoint stops for the
     * casts to succeed. Unlike getAllPTGuidingStops, no de-duplication is done, so a stop shared
     * by two bus steps is added twice.
     */
    fun onStopsCrowdSourcingItemClick() {
        val stopPoints = ArrayList<StopPoint>()
        val filteredLines = ArrayList<Line>()
        _currentJourney.value?.steps?.forEach { step ->
            if (step is PTStep && step.mode == Modes.BUS) {
                filteredLines.add(step.line)
                val fromStop = step.fromStop as StopPoint
                fromStop.setLines(listOf(step.line))
                stopPoints.add(fromStop)
                val toStop = step.toStop as StopPoint
                toStop.setLines(listOf(step.line))
                stopPoints.add(toStop)
            }
        }

        // Xiti tracking
        val journeyType = this.journeyType
        // The chapter values mirror the tags sent by addJourneyToFavorite,
        // onRoadMapOverflowMenuOpened and trackRoute.
        val chapterBundle = Bundle()
        chapterBundle.putString("intent_key_chapter_1", "rechercher_itineraire")
        chapterBundle.putString("intent_key_chapter_2", "detail")
        chapterBundle.putString("intent_key_chapter_3", journeyType)
        mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToCrowdSourcingScreen(filteredLines, stopPoints, chapterBundle))
    }

    fun onRoadMapOverflowMenuOpened() {
        ISApp.tagManager.track(
            "services",
            "event",
            listOf(
                BaseTag("chapter1", "rechercher_itineraire"),
                BaseTag("chapter2", "detail"),
                BaseTag("chapter3", journeyType)
            )
        )
    }

    /**
     * Uses the network contact address when it is set and the app's default address otherwise. Any
     * exception while building or starting the chooser, including one from a null tripParameter,
     * is only logged.
     */
    override fun sendFeedback() {
        val context: ISApp = getApplication()
        try {
            val feedbackEmail = if(Contents.get().network.contact.isNullOrBlank()) context.getString(R.string.contact_email_is) else Contents.get().network.contact
            val feedbackIntent = Intent.createChooser(
                Tools.getSendEmailIntent(
                    arrayOf(feedbackEmail),
                    context.getString(R.string.feedback_email_subject),
                    context.getDeviceInfoTripParamForBody(tripParameter!!)
                ),
                context.getString(R.string.feedback)
            )
            // The chooser is started from the application context rather than an activity, which
            // requires a new task.
            feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(feedbackIntent)
        } catch (e: Exception) {
            Timber.w(e, "Failed to send email")
        }
    }

    /**
     * Builds the feedback body. It starts with a localized from/to summary, device info, the
     * current time and the logged user's email if any, then adds one line per trip setting and one
     * per evicted line or point.
     */
    private fun Context.getDeviceInfoTripParamForBody(tripParameter: TripParameter): String {
        val sb = StringBuilder()
        sb.append(
            getString(
                R.string.feedback_itinerary_email_body,
                tripParameter.from.data.nameAndCity,
                tripParameter.to.data.nameAndCity
            )
        )
        sb.append(Tools.getDeviceInfoForBody(false))
        sb.append("\nAt : " + DateFormat.getDateTimeInstance().format(Date()))
        if (Contents.get().userManager.userLogged()) {
            val user = Contents.get().userManager.user
            sb.append("\nUser : " + user.email)
        }
        sb.append("\n----------------------")
        sb.append("\nFrom : " + tripParameter.from.data.name + " (" + tripParameter.from.data.id + ")")
        sb.append("\nTo : " + tripParameter.to.data.name + " (" + tripParameter.to.data.id + ")")
        // Via appears only when the trip has one.
        if (tripParameter.via != null) sb.append(
            "\nVia : " + tripParameter.via.data.name + " (" + tripParameter.via.data.id + ")"
        )
        sb.append("\nDeparture Time : " + tripParameter.departureTime)
        if (tripParameter.arrivalTime != null) {
            sb.append("\nArrival Time : " + tripParameter.arrivalTime)
        }
        sb.append("\nId : " + FirebaseInstanceId.getInstance().id)
        sb.append("\nModes : " + tripParameter.modes.joinToString(", "))
        sb.append("\nType : " + tripParameter.type)
        sb.append("\nAccessibility display : " + tripParameter.optionAccessibilityDisplay.value)
        sb.append("\nWheelchair Boarding : " + tripParameter.optionWheelchairBoarding.value)
        sb.append("\nBike Speed : " + tripParameter.optionBikeSpeed.value)
        sb.append("\nWalk Speed : " + tripParameter.optionWalkSpeed.value)
        sb.append("\nAvoid Tolls : " + tripParameter.isAvoidTolls)
        sb.append("\nCriteria : " + tripParameter.criteria)
        val evictedLines = tripParameter.evictLines
        // Each evicted section is written only when its list is non-null; an empty list still
        // prints the header with no items.
        if (evictedLines != null) {
            sb.append("\nLines evicted :")
            for (evictedLine in evictedLines) {
                sb.append("\n    - id: " + evictedLine.id + ", sname: " + evictedLine.sname)
            }
        }
        val evictedPoints = tripParameter.evictPoints
        if (evictedPoints != null) {
            sb.append("\nPoints evicted :")
            for (evictedPoint in evictedPoints) {
                sb.append("\n    - city: " + evictedPoint.city + ", name: " + evictedPoint.name)
            }
        }
        sb.append("\n########################\n")
        return sb.toString()
    }

    /**
     * Shows a progress dialog and asks the server to create a user journey from the displayed
     * journey id. It then either opens the waiting room or reports the failure, and both callbacks
     * dismiss the dialog first.
     */
    override fun createUserJourney() {
        val context = getApplication<ISApp>()
        val dialogText = context.getString(R.string.attempt_create_ride)
        mainFragmentCommands.postValue(MainFragmentCommand.ShowCreateJourneyProgressDialog(dialogText))
        Contents.get().instantService.createUserJourneyFromSearch(
            CreateUserJourneyRequest(_currentJourney.value?.id), object : Callback<UserJourney> {
                override fun success(userJourney: UserJourney?, response: Response) {
                    mainFragmentCommands.postValue(MainFragmentCommand.DismissCreateJourneyProgressDialog)
                    val intent = Intent(context, WaitingRoomActivity::class.java)
                    // A null body still opens the waiting room, only without the user journey id
                    // and ride-sharing type extras.
                    if (userJourney != null) {
                        intent.putExtra("intent_ujid", userJourney.id)
                        intent.putExtra("intent_rstype", userJourney.ridesharingtype)
                    }
                    // finish current fragment
                    mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToWaitingRoomIntentAndFinish(intent))
                }

                override fun failure(error: RetrofitError?) {
                    mainFragmentCommands.postValue(MainFragmentCommand.DismissCreateJourneyProgressDialog)
                    // Conversion errors are logged as errors. A 403 with the error code
                    // USER_WITHOUT_COMMUNITY shows the server message as a toast, other 403 bodies
                    // are ignored, and anything else is logged at debug level.
                    when {
                        error?.kind == RetrofitError.Kind.CONVERSION -> Timber.e(error)
                        error?.response != null && error.response!!.status == 403 -> {
                            val errorResponse = error.getBodyAs(ErrorResponse::class.java)
                            if (errorResponse is ErrorResponse) {
                                if ("USER_WITHOUT_COMMUNITY" == errorResponse.error) {
                                    Toast.makeText(context, errorResponse.message ?: "", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                        else -> Timber.d(error, "Failed to create user journeys")
                    }
                }
            })
    }

    /**
     * Advances only while the index is below journeycount - 1; for example, with a count of 4,
     * indices 0 to 2 can advance and 3 cannot. The bound uses journeycount, not the list size.
     */
    override fun selectNextJourney() {
        val index = journeyIndex.value ?: 0
        if (index.toLong() < (_journeys.value?.journeycount
                ?: 0L) - 1
        ) {
            val newIndex = index + 1
            val journey = _journeys.value?.journeys?.getOrNull(newIndex)
            // Multimodal and ride-sharing-ad journeys are shown by another fragment. The whole
            // list and the target journey are handed over, and journeyIndex is left unchanged.
            if (journey != null && (journey.isJourneyMultimodal() || journey.isJourneyRideSharingAd())) {
                mainFragmentNavigationCommands.postValue(
                    NavigationCommand.ReplaceWithMultimodalDetailFragment(_journeys.value?.journeys!!, journey))
            } else {
                selectJourneyAtIndex(newIndex)
            }
        }
    }

    override fun selectPreviousJourney() {
        val index = journeyIndex.value ?: 0
        // Index 0 has no previous journey. The same multimodal and ride-sharing-ad rule as in
        // selectNextJourney applies.
        if (index > 0) {
            val newIndex = index - 1
            val journey = _journeys.value?.journeys?.getOrNull(newIndex)
            if (journey != null && (journey.isJourneyMultimodal() || journey.isJourneyRideSharingAd())) {
                mainFragmentNavigationCommands.postValue(
                    NavigationCommand.ReplaceWithMultimodalDetailFragment(_journeys.value?.journeys!!, journey))
            } else {
                selectJourneyAtIndex(newIndex)
            }
        }
    }

    /**
     * The only place outside init that changes journeyIndex; the display is refreshed right after.
     */
    private fun selectJourneyAtIndex(index: Int) {
        journeyIndex.value = index
        prepareJourneyForDisplay()
    }

    override fun seeStepOnMap(step: Step?) {
        // Steps without a start location cannot be focused on the map and are ignored.
        if (step == null || step.from == null) return
        mainFragmentCommands.postValue(MainFragmentCommand.FocusOnStep(step))
    }

    override fun redirectToCreateAd() {
        val app = getApplication<ISApp>()

        // The extras carry the selected index and the displayed journey's type; the type extra is
        // null when nothing is displayed.
        val createAdIntent = Intent(app, CreateAdActivity::class.java).apply {
            putExtra("type", "NORMAL")
            putExtra("use_tp", true)
            putExtra("index_journey_choosen", journeyIndex.value)
            putExtra("args_journey_type", _currentJourney.value?.journeyType)
        }
        mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToCreateAdScreen(createAdIntent))
    }

    override fun scrollTimelineToSeeAdapterPos(adapterPos: Int) {
        // Negative positions are dropped.
        if (adapterPos < 0) return
        timelineCommands.postValue(TimelineCommand.ScrollToAdapterPos(adapterPos))
    }

    override fun pickBikeParkAlternatives(currentBikeStep: PrivateBikeStep) {
        // The step is handed over through the shared Contents object, which is set before the
        // navigation command is posted.
        Contents.get().privateBikeStep = currentBikeStep
        mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToBikeParkAlternativesPicker)
    }

    override fun pickStandAlternatives(currentStand: TimelineStandInterface) {
        Contents.get().stand = currentStand
        mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToStandAlternativesPicker)
    }

    /**
     * Bike-sharing stations and parks trigger a new journey request; any other stand type, or
     * null, does nothing.
     */
    override fun changeStand(timelineStandInterface: TimelineStandInterface?) {
        if (timelineStandInterface is BikeSharingStation) {
            val station: BikeSharingStation = timelineStandInterface
            changeBikeStation(station)
        } else if (timelineStandInterface is Park<*>) {
            val station: Park<*> = timelineStandInterface
            changePark(station)
        }
    }

    /**
     * Adds the line to the evicted lines, stores the parameters in Contents and asks the search to
     * run again. With a null tripParameter, null is stored.
     */
    override fun evictLine(line: Line) {
        tripParameter?.addEvictedLine(line)
        Contents.get().tripParameters = tripParameter
        mainFragmentNavigationCommands.postValue(NavigationCommand.FinishAndRequestSearchRefresh)
    }

    /**
     * Same flow as evictLine, applied to a stop.
     */
    override fun evictPoint(stop: Stop) {
        tripParameter?.addEvictedPoint(stop)
        Contents.get().tripParameters = tripParameter
        mainFragmentNavigationCommands.postValue(NavigationCommand.FinishAndRequestSearchRefresh)
    }

    /**
     * Navigates only when the displayed journey has at least one stop area with elevators.
     */
    override fun showElevatorsDetail() {
        val elevatorsInJourney =
            _currentJourney.value?.let { with(ElevatorsRepository) { it.stopAreasIdsWithElevators } } ?: emptyArray()
        if(elevatorsInJourney.isNotEmpty()) {
            mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToElevatorScreen(elevatorsInJourney))
        }
    }

    override fun showNextDepartures(
        line: Line?,
        departureStopAreaId: String?,
        departureStopAreaName: String?,
        toStopAreaId: String?,
        toStopAreaName: String?
    ) {
        mainFragmentCommands.postValue(MainFragmentCommand.ShowNextDeparturesFragment(line, departureStopAreaId, departureStopAreaName, toStopAreaId, toStopAreaName))
    }

    override fun showNextDepartures(line: Line?, stopPoint: StopPoint?, direction: String?) {
        mainFragmentCommands.postValue(MainFragmentCommand.ShowNextDeparturesFragmentWithStopPoint(line, stopPoint, direction))
    }

    /**
     * In favourite mode the trip date goes through updateDateToNowIfNeeded before the parameters
     * are handed to the trip screen.
     */
    override fun editTrip() {
        if (modeLoadedCache) tripParameter?.updateDateToNowIfNeeded()
        Contents.get().tripParameters = tripParameter
        mainFragmentNavigationCommands.postValue(NavigationCommand.GoBackToTripScreenToEdit)
    }

    /**
     * Requests a new journey through the chosen park, using PARKANDRIDE mode for park-and-ride and
     * PARK otherwise. The server is called only when the built request is valid.
     */
    private fun changePark(park: Park<*>) {
        val context = getApplication<ISApp>()
        val stationName = if (park is ParkAndRide) context.getString(R.string.change_pr) else context.getString(R.string.change_park)
        val mode = if (park is ParkAndRide) Modes.PARKANDRIDE else Modes.PARK
        showChangeStandProgressDialog(stationName)
        val journeysParametersRequest = JourneysParametersRequest.Builder().tripParameter(tripParameter).mode(mode).park(
            JourneysParametersRequest.JourneyFromTo(park.id)
        ).build()
        if (journeysParametersRequest.valid()) Contents.get().instantServicev3.getJourneys(
            journeysParametersRequest,
            getChangeStandCallback(context)
        )
    }

    /**
     * Requests a private bike journey with the chosen bike park as its to point, again only when
     * the request is valid.
     */
    fun changeBikePark(bikePark: BikePark) {
        val context = getApplication<Application>()
        val stationName = context.getString(R.string.change_bike_park)
        showChangeStandProgressDialog(stationName)
        val journeysParametersRequest = JourneysParametersRequest.Builder().tripParameter(tripParameter).mode(Modes.PBIKE).to(
            JourneysParametersRequest.JourneyFromTo(Tools.getIdPlaceForWS(bikePark))
        ).build()
        if (journeysParametersRequest.valid()) Contents.get().instantServicev3.getJourneys(
            journeysParametersRequest,
            getChangeStandCallback(context)
        )
    }

    /**
     * Shared callback for park and bike park changes. Unlike the one in changeBikeStation, it
     * records no selected station.
     */
    private fun getChangeStandCallback(context: Context): Callback<JourneysReponse> {
        return object : Callback<JourneysReponse> {
            override fun success(journeys: JourneysReponse, response: Response) {
                onChangeJourneyStandSuccess(context, journeys)
            }

            override fun failure(error: RetrofitError) {
                onChangeJourneyStandFailure(error)
            }
        }
    }

    /**
     * Does nothing without trip parameters. The station's start flag tells whether the station
     * replaces the pick-up end or the drop-off end of the bike leg.
     */
    private fun changeBikeStation(bikeSharingStation: BikeSharingStation) {
        if (tripParameter != null) {
            val context = getApplication<Application>()
            val dialogText = context.getString(R.string.change_bikesharingstation)
            showChangeStandProgressDialog(dialogText)

            var from: JourneysParametersRequest.JourneyFromTo?
            var to: JourneysParametersRequest.JourneyFromTo?

            val isStationBikeSharingStart = bikeSharingStation.isBikeSharingStationStart
            val bikeStationId = bikeSharingStation.id

            // The chosen station is remembered only after a successful answer, so a failed change
            // does not alter later requests.
            val callback = object : Callback<JourneysReponse> {
                override fun success(journeys: JourneysReponse, response: Response) {
                    onChangeJourneyStandSuccess(context, journeys)
                    if (isStationBikeSharingStart) {
                        idBikeStartSelected = bikeStationId
                    } else {
                        idBikeEndSelected = bikeStationId
                    }
                }

                override fun failure(error: RetrofitError) {
                    onChangeJourneyStandFailure(error)
                }
            }

            // Three cases. Picking start station A with no end chosen sends from=A and to=null.
            // Picking end station B with no start chosen sends from=null and to=B. Once the other
            // end was chosen earlier, both ends are sent; for example, with start A already
            // selected, picking end B sends from=A and to=B.
            if (isStationBikeSharingStart && StringTools.isEmpty(idBikeEndSelected)) {
                from = JourneysParametersRequest.JourneyFromTo(bikeStationId)
                to = null

            } else if (!isStationBikeSharingStart && StringTools.isEmpty(idBikeStartSelected)) {
                from = null
                to = JourneysParametersRequest.JourneyFromTo(bikeStationId)

            } else {
                from = JourneysParametersRequest.JourneyFromTo(if (isStationBikeSharingStart) bikeStationId else idBikeStartSelected)
                to = JourneysParametersRequest.JourneyFromTo(if (isStationBikeSharingStart) idBikeEndSelected else bikeStationId)
            }

            val journeysParametersRequest = JourneysParametersRequest.Builder()
                .tripParameter(tripParameter)
                .modes(listOf(Modes.BIKE, Modes.BIKESHARINGSTATION))
                .bike(tripParameter!!.optionBikeSpeed.value!!, from, to)
                .build()

            if (journeysParametersRequest.valid()) {
                Contents.get().instantServicev3.getJourneys(journeysParametersRequest, callback)
            }
        }
    }

    /**
     * On an invalid answer, shows the no-journey text when the count is 0 and the server message
     * otherwise. On success, the first returned journey replaces the selected one in place, keeps
     * the previous journey type (bike sharing when unknown) and is redisplayed. The progress
     * dialog is dismissed in both cases.
     */
    private fun onChangeJourneyStandSuccess(context: Context, journeys: JourneysReponse) {
        if (!journeys.isValid) {
            mainFragmentCommands.postValue(MainFragmentCommand.ShowMessage(
                if (journeys.journeycount == 0L) {
                    context.resources.getString(R.string.error_no_next_journey)
                } else {
                    journeys.errormessagefr
                }
            ))
        } else {
            val newJourney = journeys.journeys[0]
            val previousJourney = _journeys.value?.journeys?.get(journeyIndex.value ?: 0)
            newJourney.setJourneyType(previousJourney?.journeyType ?: JourneyType.BIKESHARING)
            _journeys.value?.journeys?.set(journeyIndex.value ?: 0, newJourney)

            // Reset shape
            _currentTripShape.value?.reset()

            // Redisplays the replaced journey at the same index; its steps are built there if they
            // are missing.
            prepareJourneyForDisplay()
        }
        dismissChangeStandProgressDialog()
    }

    /**
     * Conversion errors are also logged. The error message, when present, is shown as it is.
     */
    private fun onChangeJourneyStandFailure(error: RetrofitError) {
        if (error.kind == RetrofitError.Kind.CONVERSION) {
            Timber.e(error)
        }
        if (error.message != null) {
            mainFragmentCommands.postValue(MainFragmentCommand.ShowMessage(error.message!!))
        }
        dismissChangeStandProgressDialog()
    }

    private fun showChangeStandProgressDialog(text: String) {
        mainFragmentCommands.postValue(MainFragmentCommand.ShowChangeStandProgressDialog(text))
    }

    private fun dismissChangeStandProgressDialog() {
        mainFragmentCommands.postValue(MainFragmentCommand.DismissStandProgressDialog)
    }

    /**
     * Work runs in a global coroutine on the main thread, so this method returns before the
     * journey is displayed. Results reach observers through postValue.
     */
    private fun prepareJourneyForDisplay() {
        Timber.d("prepareJourneyForDisplay journeyIndex.value ${journeyIndex.value}")
        fun refreshPreviousNextButtonsStates() {
            _enablePreviousJourneyButton.postValue((journeyIndex.value ?: 0) > 0)
            // Next is enabled while index < journeycount - 1; for example, index 1 of 3 enables it
            // and index 2 does not. It is false when no result list exists.
            _enableNextJourneyButton.postValue(if (_journeys.value != null) (journeyIndex.value ?: 0).toLong() < (_journeys.value?.journeycount
                    ?: 0L) - 1 else false)
        }

        GlobalScope.launch(Dispatchers.Main) {
            val journey = _journeys.value?.journeys?.getOrNull(journeyIndex.value ?: 0)
            // Steps are built once per journey; steps that were already built are reused.
            if (journey?.steps == null) {
                journey?.buildStepsV2(ISApp.appContext, tripParameter, modeLoadedCache)
            }
            val steps = journey?.steps
            // A missing journey, or one without steps, is reported as a loading error, and the
            // buttons, shape and current journey are left as they were.
            if (journey == null || steps == null || steps.isEmpty()) {
                Timber.e("steps are null for this journey $journey")
                mainFragmentCommands.postValue(MainFragmentCommand.ShowJourneyLoadingError(getApplication<ISApp>().getString(R.string.error_exception)))
                return@launch
            }
            // Takes the shape at the same index as the journey and builds it only if it was not
            // already built from a journey.
            val journeyShape = shapes.value?.get(journeyIndex.value ?: 0)
            if (journeyShape != null && !journeyShape.shapeLoadedFromJourney()) {
                journeyShape.buildShape(ISApp.appContext, journey.steps, true, true)
            }
            refreshPreviousNextButtonsStates()

            // The walk-through is requested on every display while the tutorial flag is on and
            // shouldEnableCrowdSourcing returns true.
            if (shouldEnableCrowdSourcing() && Parameters.hasCrowdsourcingTutorial()) {
                mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToCrowdSourcingWalkThrough)
            }
            // Schedules are requested only when next departures are enabled, before currentJourney
            // is posted.
            if (Parameters.hasNextDepartureRoadMap(getApplication())) requestSchedules(journey)
            _currentJourney.postValue(journey)
            _currentTripShape.postValue(journeyShape)
        }
    }

    /**
     * Fires one schedules request per public transport step, all tagged with the same id. A later
     * call overwrites scheduleLastRequestId, so late answers from the earlier batch are dropped.
     */
    private fun requestSchedules(refJourney: Journey) {
        val requestId = System.currentTimeMillis()
        scheduleLastRequestId = requestId
        if (refJourney.steps != null) {
            refJourney.steps?.forEachIndexed { i, step ->
                if (Modes.isPT(step.mode.mode)) {
                    // Steps and paths are paired by index, so each public transport step uses the
                    // path at its own position.
                    val path = refJourney.paths.get(i)
                    val callback = object : Callback<JourneySchedulesResponse> {
                        override fun success(journeySchedulesResponse: JourneySchedulesResponse?, response: Response) {
                            // Ignore answers of an outdated request
                            if (requestId == scheduleLastRequestId) {
                                timelineCommands.postValue(TimelineCommand.UpdateStepWithRealTime(step, journeySchedulesResponse))
                            }
                        }

                        override fun failure(error: RetrofitError?) {
                            Timber.d(error, "Failed to get journey schedules")
                        }
                    }
                    // A missing line id or destination display is sent as an empty string.
                    Contents.get().instantServicev3.getJourneySchedules(
                        Contents.get().network.id.toString(),
                        path.start.stopareaid,
                        path.start.id,
                        path.vehiclejourney?.line?.id ?: "",
                        path.vehiclejourney?.destinationdisplay ?: "",
                        DateTools.formatDateIso8601(path.departureDate),
                        callback
                    )
                }
            }
        }
    }

    /**
     * Sends a page tracking event for the detail screen with the three chapter tags plus custom
     * variables. Ride-sharing journeys add the provider list and the provider count.
     */
    private fun trackRoute(newCurrentJourney: Journey) {

        fun pageName(): String {
            // For example, a bike label gives the page RI_detail_velo and the transport label
            // gives RI_detail.
            return if ("transport" != journeyType)
                "detail" + "_" + journeyType
            else
                "detail"
        }

        val isMaj2 = JourneyType.isRidesharingJourney(newCurrentJourney.journeyType)
        val vars = XitiAdapter.getCustomParams(ISApp.appContext, true)
        if (isMaj2) {
            vars.add(
                BaseTag(
                    "6",
                    TextUtils.join(",", XitiAdapter.getCarsharingProviders())
                )
            ) // providers

            vars.add(
                BaseTag(
                    "7",
                    XitiAdapter.getCarsharingProvidersCount().toString()
                )
            ) // Carpooling results
        }
        val tags = listOf(
            BaseTag("chapter1", "rechercher_itineraire"),
            BaseTag("chapter2", "detail"),
            BaseTag("chapter3", journeyType)
        )
        val mutableList = mutableListOf<ISTag<*>>()
        mutableList.addAll(tags)
        mutableList.add(RecursiveTag("customVars", vars))
        ISApp.tagManager.track("RI_" + pageName(), "page", mutableList)
    }
}
