/*
 * Drives bike guidance for one journey. loadBikeGuidanceItinerary asks the search use case for an
 * itinerary id on the main thread, and updateCurrentItinerary then either reattaches to guidance
 * already running for that journey or stops the manager and marks the screen READY.
 * startNavigation and stopNavigation hand control to the navigation manager, whose lifecycle and
 * progress callbacks are written into the guidingStatus and bikeNavigationProgress LiveData. While
 * guidance runs, a forever observer forwards each fused location to the manager and must be
 * removed by hand. exportJourneyGpx writes the manager's itinerary points, framed by the journey's
 * first and last walk steps, to a GPX file.
 */
package com.`is`.android.views.guiding

import android.app.Application
import android.location.Location
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.`is`.android.Parameters
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.domain.trip.results.JourneyType
import com.`is`.android.domain.trip.results.step.WalkStep
import com.`is`.android.nornetor.DateUtils
import com.`is`.android.nornetor.data.itinerary.model.ItineraryParams
import com.`is`.android.nornetor.domain.BikeGuidingSearchItineraryUseCase
import com.`is`.android.nornetor.domain.BikeNavigationProgress
import com.`is`.android.nornetor.domain.NavigationDeepLink
import com.`is`.android.nornetor.domain.NavigationLifecycleListener
import com.`is`.android.nornetor.domain.NavigationManagerWrapper
import com.`is`.android.nornetor.domain.NavigationProgressListener
import com.`is`.android.nornetor.domain.NavigationStatus
import com.`is`.android.helper.DeepLinkingHelper
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.tools.MapTools
import com.`is`.android.tools.Tools
import com.`is`.android.views.guiding.gpx.GpxHelper
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Whether guidance runs is always asked of navManager; statuses are set only by its callbacks or
 * by updateCurrentItinerary.
 */
class BikeGuidingViewModel(
    application: Application,
    private val navManager: NavigationManagerWrapper,
    private val searchBikeItinerary: BikeGuidingSearchItineraryUseCase,
    private val fusedLocationClient: FusedLocationClient
) :
    AndroidViewModel(application) {

    private var currentFavoriteName: String? = null // used to build the deep link when guidance comes from a favorite
    /**
     * Becomes true only when updateCurrentItinerary accepts a non-blank itinerary id, and false
     * again when an id is blank.
     */
    private var shouldShowGpxExport: Boolean = false

    /**
     * Stays null until a non-blank itinerary id is accepted, so startNavigation can pass a null
     * guidingArgs in its deep link.
     */
    private var guidingArgs: GuidingArgs? = null

    /**
     * Holds only the most recent load, which onCleared cancels so the coroutine cannot touch the
     * ViewModel after it is cleared.
     */
    private var loadItineraryJob: Job? = null

    private val bikeNavLifecycleListener = object : NavigationLifecycleListener {
        override fun onNavigationStarted(journeyId: String) {
            (guidingStatus as MutableLiveData<NavigationStatus>).value = NavigationStatus.STARTED
        }

        override fun onNavigationReachedWaypoint(pointId: String) {
            // nothing to do here now
        }

        override fun onNavigationReachedDestination(journeyId: String) {
            (guidingStatus as MutableLiveData<NavigationStatus>).value = NavigationStatus.FINISHED
        }

        override fun onNavigationPaused() {
            (guidingStatus as MutableLiveData<NavigationStatus>).value = NavigationStatus.PAUSED
        }

        override fun onNavigationResumed() {
            (guidingStatus as MutableLiveData<NavigationStatus>).value = NavigationStatus.IN_PROGRESS
        }

        // Progress is cleared so observers do not keep showing the figures of a guidance that has
        // ended.
        override fun onNavigationStopped() {
            (guidingStatus as MutableLiveData<NavigationStatus>).value = NavigationStatus.STOPPED
            (bikeNavigationProgress as MutableLiveData<BikeNavigationProgress>).value = null
        }
    }

    private val bikeNavProgressListener = object : NavigationProgressListener {
        // Any progress update forces IN_PROGRESS, which also takes the status out of PAUSED or
        // OFF_TRACK.
        override fun onNavigationProgressChanged(navigationProgress: BikeNavigationProgress) {
            (guidingStatus as MutableLiveData<NavigationStatus>).value = NavigationStatus.IN_PROGRESS
            (bikeNavigationProgress as MutableLiveData<BikeNavigationProgress>).value = navigationProgress
        }

        // While off track there is no valid progress, so observers receive null until the next
        // progress update.
        override fun onNavigationOffTrack() {
            (guidingStatus as MutableLiveData<NavigationStatus>).value = NavigationStatus.OFF_TRACK
            (bikeNavigationProgress as MutableLiveData<BikeNavigationProgress>).value = null
        }
    }

    /**
     * Exposed read-only but backed by MutableLiveData, which the class casts to write. Since
     * values are set with setValue, callbacks and updates must arrive on the main thread.
     */
    val guidingStatus: LiveData<NavigationStatus> = MutableLiveData()
    val bikeNavigationProgress: LiveData<BikeNavigationProgress> = MutableLiveData()

    /** Forwards the app going to the background to the navigation manager. */
    fun onSentToBackground() = navManager.onSentToBackground()

    fun onBroughtToForeground() = navManager.onBroughtToForeground()

    /** Registers the listeners on the navigation manager; they are cleared in onCleared. */
    init {
        // Kotlin runs initialisers in declaration order, so both LiveData above already exist when
        // the listeners are registered here.
        navManager.init(bikeNavLifecycleListener, bikeNavProgressListener)
    }

    /**
     * Registered with observeForever, so it ignores lifecycles; stopNavigation and onCleared
     * remove it. A null location is forwarded as is.
     */
    private val locationUpdateObserver = Observer { location: Location? ->
        // TODO see how to handle location being null. Maybe we could always provide the last location for ex ?
        navManager.updateLocation(location)
    }

    override fun onCleared() {
        super.onCleared()
        loadItineraryJob?.cancel()
        // Forever observers are not removed by the framework, so without this the location source
        // would keep a reference to a cleared ViewModel.
        fusedLocationClient.location.removeObserver(locationUpdateObserver)
        navManager.clearListeners(bikeNavLifecycleListener, bikeNavProgressListener)
    }

    // region Internals

    private fun getDeepLinkUri(favoriteName: String?): Uri = DeepLinkingHelper.buildDeepLinkUri(
        if (!favoriteName.isNullOrBlank())
            mapOf(
                "featureName" to "favoriteJourneyRoadmap",
                "journeyName" to favoriteName
            )
        else
            mapOf(
                "featureName" to "journeyRoadmapGuidance"
            )
    )

    // TODO check then keep it private

    private fun updateCurrentItinerary(
        itineraryId: String,
        guidingArgs: GuidingArgs,
        favoriteName: String? = ""
    ) {
        val journey = guidingArgs.journey
        // A blank id is treated like no itinerary: the status becomes UNAVAILABLE and the GPX menu
        // item is hidden.
        if (itineraryId.isNotBlank()) {
            shouldShowGpxExport = true
            this.currentFavoriteName = favoriteName
            this.guidingArgs = guidingArgs

            // NB: to be reviewed if the user is close to the departure point before it
            if (isGuidanceInProgress(journey)) {
                (guidingStatus as MutableLiveData<NavigationStatus>).value = NavigationStatus.IN_PROGRESS

                // Guidance for this journey is already running, so the screen reattaches to it
                // instead of restarting it.
                fusedLocationClient.location.observeForever(locationUpdateObserver)

                // Replaying the current progress through the same listener gives observers figures
                // at once. When it is null, the status simply stays IN_PROGRESS.
                val currentProgress = navManager.getCurrentNavigationProgress()
                if (currentProgress != null)
                    bikeNavProgressListener.onNavigationProgressChanged(currentProgress)
            } else {
                (guidingStatus as MutableLiveData<NavigationStatus>).value = NavigationStatus.STOPPED
                // Any other running guidance is stopped, then the status ends at READY, so active
                // observers see STOPPED followed by READY.
                navManager.stop()

                this.guidingStatus.value = NavigationStatus.READY
            }
        } else {
            // TODO : what should you do if it's not available ??
            (guidingStatus as MutableLiveData<NavigationStatus>).value = NavigationStatus.UNAVAILABLE
            shouldShowGpxExport = false
            // Only guidance between this journey's own endpoints is stopped; any other guidance
            // keeps running.
            if (isGuidanceInProgress(journey)) {
                navManager.stop()
            }
        }
    }
    // endregion

    // region public API

    /** Asks the navigation manager whether guidance between the journey's departure and arrival is running. */
    fun isGuidanceInProgress(journey: Journey?): Boolean {
        if (journey == null) return false
        // The pair is destructured as departure first and arrival second, the order
        // navManager.isInProgress takes.
        val (departurePoint, arrivalPoint) = journey.getFromToPairs()
        return navManager.isInProgress(
            departurePoint,
            arrivalPoint
        )
    }

    fun isGuidanceInBikeSection(): Boolean = navManager.isInBikeSection()


    /** Starts guidance with a deep link back to the current itinerary and follows location updates. */
    fun startNavigation() {
        // The deep link carries the feature name for favourite journeys only when the favourite
        // name is non-blank. For example, "Home" gives favoriteJourneyRoadmap with journeyName
        // Home, while null or "" gives journeyRoadmapGuidance.
        navManager.start(
            NavigationDeepLink(
                getDeepLinkUri(currentFavoriteName),
                guidingArgs
            )
        )

        fusedLocationClient.location.observeForever(locationUpdateObserver)
    }

    fun stopNavigation() {
        navManager.stop()

        // Stops forwarding locations once guidance is stopped.
        fusedLocationClient.location.removeObserver(locationUpdateObserver)
    }

    fun loadBikeGuidanceItinerary(guidingArgs: GuidingArgs, favoriteName: String? = "") {
        val journey = guidingArgs.journey

        val (departurePoint, arrivalPoint) = journey.getFromToPairs()
        // TODO : clean bike itinerary loading
        loadItineraryJob = GlobalScope.launch(Dispatchers.Main) {
            val startTime = DateUtils.toDate(journey.realstartdatetime)
            val endTime = DateUtils.toDate(journey.arrivaldatetime)

            val bikeSpeed = ItineraryParams.BikeProfile.MEDIAN
            // Only PRIVATE_BIKE maps to REGULAR; every other journey type, including walking-only
            // ones, asks for a SHARED bike.
            val bikeType = when (journey.journeyType) {
                JourneyType.PRIVATE_BIKE -> ItineraryParams.BikeType.REGULAR
                else -> ItineraryParams.BikeType.SHARED
            }
            // The instruction count comes from the private-bike path when it has indications, else
            // from the shared-bike path, else 0. For example, with no private path and 8 shared
            // indications the count is 8.
            val limit =
                journey.pathPrivateBike?.indications?.size ?: journey.pathSharedBike?.indications?.size
                ?: 0
            val itineraryId = searchBikeItinerary(
                endTime,
                startTime,
                departurePoint,
                arrivalPoint,
                instructionsCount = limit,
                bikeProfile = bikeSpeed,
                bikeType = bikeType
            )
            // A null id leaves the status and the GPX flag unchanged; a blank id still goes
            // through and is handled there.
            if (itineraryId != null) {
                updateCurrentItinerary(itineraryId, guidingArgs, favoriteName)
            }
        }
    }

    /**
     * Both the bike guiding feature flag and a loaded itinerary are required.
     */
    fun shouldShowGpxExportMenuItem(): Boolean =
        Parameters.hasBikeGuiding(getApplication()) && shouldShowGpxExport

    fun exportJourneyGpx(journey: Journey?) {
        // String templates print null as "null", so a missing journey gives "null_null_bike". A
        // journey from Gare to Parc gives "Gare_Parc_bike".
        val journeyName = "${journey?.from?.displayName}_${journey?.to?.displayName}_bike"
        val itineraryPoints = navManager.getItineraryPoints()

        // Without itinerary points from the manager, nothing is written and no message is shown.
        if (itineraryPoints != null) {
            val journeySteps = journey?.steps
            val onlyOrLastWalkStep = journeySteps?.lastOrNull { it is WalkStep }
            // A single walk step counts as the first only when the journey starts with it, and
            // as the last otherwise.
            val firstWalkStep = journeySteps?.firstOrNull { it is WalkStep }
                ?.takeIf { it !== onlyOrLastWalkStep || it === journeySteps?.firstOrNull() }
            // Steps [Walk A, Bike, Walk B] give first A and last B; [Walk A, Bike] gives first A
            // and no last; [Bike, Walk B] gives no first and last B. Walk steps in the middle are
            // never exported.
            val lastWalkStep = onlyOrLastWalkStep?.takeIf { it !== firstWalkStep }
            // The inner and outer reversals cancel out. Segments [a,b] and [c,d] become
            // [[b,a],[d,c]], then [[d,c],[b,a]], which flattens to [d,c,b,a] and reverses to
            // [a,b,c,d].
            val walkFirstPoints: List<Pair<Double, Double>> =
                firstWalkStep?.routeProjection?.map { point ->
                    MapTools.decode(point).reversed().map { Pair(it.latitude, it.longitude) }
                }?.reversed()?.flatten()?.reversed() ?: emptyList()

            // Inserting at index 0 puts the walk leading to the bike before the bike points, which
            // also mutates the manager's list.
            itineraryPoints.addAll(0, walkFirstPoints)

            val walkLastPoints: List<Pair<Double, Double>> =
                lastWalkStep?.routeProjection?.map { point ->
                    MapTools.decode(point).reversed().map { Pair(it.latitude, it.longitude) }
                }?.reversed()?.flatten()?.reversed() ?: emptyList()

            // The last walk step's points are appended after the bike points; when the journey has
            // a single walk step its points appear once, at the start or the end as in the journey.
            itineraryPoints.addAll(walkLastPoints)

            val gpx = GpxHelper.getPointsGpxAsString(journeyName, itineraryPoints)
            // Path separators in display names are replaced so the name cannot create
            // subdirectories. For example, "A/B_C_bike" becomes "GPX_A_B_C_bike.gpx".
            val fileName = "GPX_${journeyName.replace(File.separatorChar, '_')}.gpx"

            val file = File(getApplication<Application>().getExternalFilesDir(null), fileName)
            if (!file.exists()) {
                file.createNewFile()
            }
            // FileOutputStream truncates the file, so exporting the same journey again overwrites
            // it; use closes the writer even on failure.
            FileOutputStream(file).bufferedWriter().use { writer ->
                writer.write(gpx)
            }
            Tools.toast(getApplication<Application>(), "File saved in:" + file.absolutePath)
        }
    }

    // endregion
}
