/*
 * Builds and publishes the list of items shown in the home bottom sheet, grouped into sections
 * whose order comes from the network's home panel layout. Each section is fed by its own source:
 * LiveData observers for favorite places and the current guiding step, and coroutines for
 * disruptions, nearby stops, favorite schedules and their next departures, while stored journeys
 * and recent queries are read directly. Updates copy the current list from _bottomSheetList, drop
 * one section's items, add the new ones, regroup everything by homePanelOrderItems through
 * filterHomeItemForHomeCard, set decorations with setCardOptions and publish. initCardTypes, run
 * from init, must set homePanelOrderItems before any update. onCleared cancels every coroutine in
 * the scope and detaches the forever observers.
 */
package com.`is`.android.views.home.bottomsheet

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.R
import com.`is`.android.components.layouts.modeline.ModeLineItem
import com.`is`.android.domain.aroundme.Proximity
import com.`is`.android.domain.disruptions.Disruption
import com.`is`.android.domain.disruptions.LineTimeSortedLinesDisruptions
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager
import com.`is`.android.domain.favorites.schedules.datasource.FavoriteNextDeparture
import com.`is`.android.domain.network.NetworkLayoutOptions.HomeCard
import com.`is`.android.domain.network.location.line.LineManager
import com.`is`.android.domain.poi.recent.RecentQueriesManager
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.domain.usecases.GetFavoriteDisruptionsUseCase
import com.`is`.android.domain.usecases.GetFavoriteNextDepartureUseCase
import com.`is`.android.domain.usecases.GetGeneralDisruptionUseCase
import com.`is`.android.domain.usecases.GetProximityUseCase
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.helper.AccessibilityHelper
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.koin.AppNetworkManager
import com.`is`.android.sharedextensions.getNextValue
import com.`is`.android.tools.MapTools
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesFavLineDisruptionsAdapterItem
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.guiding.utils.getGuidingStepStatus
import com.`is`.android.views.home.bottomsheet.adapter.HomeItem
import com.`is`.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2JourneyAdapterDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Each loader reads from one of these dependencies and writes into the shared list.
 * dispatcherProvider chooses the threads: io for fetches and main for list writes.
 */
class HomeBottomSheetViewModel(
    private val applicationContext: Context,
    private val location: FusedLocationClient,
    internal val accessibilityHelper: AccessibilityHelper,
    internal val favoriteDisruptions: GetFavoriteDisruptionsUseCase,
    private val proximities: GetProximityUseCase,
    internal val favoriteNextDepartures: GetFavoriteNextDepartureUseCase,
    internal val disruptions: GetGeneralDisruptionUseCase,
    private val appNetworkManager: AppNetworkManager,
    private val lineManager: LineManager,
    private val favoriteManager: FavoritesManager,
    private val legacyFavoriteJourneyManager: LegacyFavoriteJourneyManager,
    private val guidingManager: GuidingManager,
    private val recentQueriesManager: RecentQueriesManager,
    internal val dispatcherProvider: CoroutinesDispatcherProvider
) : ViewModel() {

    /**
     * Kept so onCleared can detach the observer. Both stay null unless the FAVOURITE_PLACES card
     * is configured, because only getFavoriteDestinations assigns them.
     */
    private var favoriteDestinations: LiveData<Resource<List<IFavoritePlace<Any>>>>? = null
    private var favoriteDestinationsObserver: Observer<Resource<List<IFavoritePlace<Any>>>>? =
        null

    /**
     * Every launch in this class goes through scope, so cancelling parentJob in onCleared stops
     * all pending fetches. The computation dispatcher is only the default, since each launch names
     * io or main itself.
     */
    private val parentJob = Job()
    private val scope = CoroutineScope(dispatcherProvider.computation + parentJob)

    /**
     * Kept for the same reason as favoriteDestinations. Both are set only when the GUIDANCE card
     * is in the order.
     */
    private var guidingStepIndex: LiveData<Int?>? = null
    private var guidingStepIndexObserver: Observer<Int?>? = null

    /**
     * Sets both the order of sections in the published list and which sections appear at all.
     * Regrouping keeps only item types that filterHomeItemForHomeCard maps to a listed card, so
     * items for an unlisted card are dropped on the next update.
     */
    internal lateinit var homePanelOrderItems: List<HomeCard>

    /**
     * Every update starts from this snapshot of the last published value. It is empty before the
     * first publication, so the first loader to finish builds its section from an empty list.
     */
    internal val homeItems: List<HomeItem>
        get() = _bottomSheetList.value ?: emptyList()
    internal var _bottomSheetList: MutableLiveData<List<HomeItem>> = MutableLiveData()
    val bottomSheetList: LiveData<List<HomeItem>>
        get() = _bottomSheetList

    init {
        initCardTypes()
    }

    /**
     * Cancels the work first, so no coroutine resumes and writes to the list after the view model
     * is cleared.
     */
    override fun onCleared() {
        parentJob.cancel()

        // observeForever is not tied to a lifecycle. Without this removal, the LiveData would keep
        // calling into this view model after it is cleared.
        favoriteDestinationsObserver?.also {
            favoriteDestinations?.removeObserver(it)
        }
        guidingStepIndexObserver?.also {
            guidingStepIndex?.removeObserver(it)
        }
        super.onCleared()
    }

    /**
     * Maps the layout's card names to HomeCard through valueOf. An unknown name is logged and
     * skipped, so ["NEAR_STOPAREAS", "FOO", "GUIDANCE"] gives [NEAR_STOPAREAS, GUIDANCE] and one
     * warning. Only a null homePanel falls back to GUIDANCE then FAVOURITE_PLACES. An empty
     * configured list stays empty, which leaves no sections.
     */
    private fun initCardTypes() {
        homePanelOrderItems =
            appNetworkManager.network.layouts.homePanel?.mapNotNull {
                try {
                    HomeCard.valueOf(it)
                } catch (e: IllegalArgumentException) {
                    Timber.w(e)
                    null
                }
            } ?: listOf(HomeCard.GUIDANCE, HomeCard.FAVOURITE_PLACES)

        // Starts one loader per configured card, in configured order. Loaders finish at different
        // times, but the regrouping in each update restores the configured section order. A card
        // listed twice starts its loader twice.
        homePanelOrderItems.forEach {
            when (it) {
                HomeCard.GUIDANCE -> getGuidingRoadMapItems()
                HomeCard.SAVED_ROADMAPS -> getSavedRoadMapJourneys()
                HomeCard.FAVOURITE_PLACES -> getFavoriteDestinations()
                HomeCard.NEAR_STOPAREAS -> getProximities()
                HomeCard.GENERAL_DISRUPTIONS -> getGeneralDisruptions()
                HomeCard.FAVOURITE_SCHEDULE_DISRUPTIONS -> getFavoritesDisruptions()
                HomeCard.FAVOURITE_SCHEDULES -> getFavoritesSchedules()
                HomeCard.FAVOURITE_NEAR_SCHEDULES -> getNearFavoritesSchedules()
                else -> {}
            }
        }
    }

    /**
     * Applies the changes lambda to a copy of the current list while holding the view model's
     * monitor. It then regroups, decorates and publishes the result, the same as the other
     * updates.
     */
    private fun updateHomeItemList(changes: MutableList<HomeItem>.() -> Unit) {
        synchronized(this@HomeBottomSheetViewModel) {
            val updatedItems = homeItems.toMutableList().apply(changes)
            val orderedList = mutableListOf<HomeItem>()
            homePanelOrderItems.forEach {
                orderedList.addAll(filterHomeItemForHomeCard(it, updatedItems))
            }
            val header = if (accessibilityHelper.isAccessibilityOn()) {
                orderedList.filterNot { it is HomeItem.Header }
            } else {
                orderedList
            }
            // Must run before publishing, because it replaces entries of orderedList with copies
            // that carry their card options.
            setCardOptions(orderedList)
            _bottomSheetList.value = orderedList
        }
    }

    /**
     * Returns the items of list that belong to homeCard, keeping their relative order.
     * FAVOURITE_SCHEDULES and FAVOURITE_NEAR_SCHEDULES match the same item types. If both are
     * configured, the same schedule items are emitted under each of them.
     */
    internal fun filterHomeItemForHomeCard(
        homeCard: HomeCard,
        list: List<HomeItem>
    ): List<HomeItem> {
        return list.filter {
            when (homeCard) {
                // Recent items count as part of the favorite places section. They therefore land
                // next to the favorites, after them when they were appended later, as
                // addRecentItemsToFavorites does.
                HomeCard.FAVOURITE_PLACES ->
                    it is HomeItem.FavoriteHeader ||
                            it is HomeItem.Favorite ||
                            it is HomeItem.UnsetFavorite ||
                            it is HomeItem.Recent

                HomeCard.GUIDANCE ->
                    it is HomeItem.GuidingRoadMapHeader ||
                            it is HomeItem.GuidingRoadMapJourney

                HomeCard.NEAR_STOPAREAS ->
                    it is HomeItem.ProximityHeader ||
                            it is HomeItem.Proximity

                HomeCard.GENERAL_DISRUPTIONS ->
                    it is HomeItem.DisruptionHeader ||
                            it is HomeItem.Disruption

                HomeCard.SAVED_ROADMAPS ->
                    it is HomeItem.JourneyHeader ||
                            it is HomeItem.Journey

                HomeCard.FAVOURITE_SCHEDULE_DISRUPTIONS ->
                    it is HomeItem.FavoriteLineHeader ||
                            it is HomeItem.FavoriteLine

                HomeCard.FAVOURITE_SCHEDULES,
                HomeCard.FAVOURITE_NEAR_SCHEDULES ->
                    it is HomeItem.FavoriteScheduleHeader ||
                            it is HomeItem.FavoriteSchedule
            }
        }
    }

    /**
     * Fills the slots left in the favorites section with recent queries. Favorite and
     * UnsetFavorite items together count against MAX_NUMBER_OF_FAVORITES. For example, unset home,
     * set work and one other favorite count as 3, so 5 - 3 = 2 recent queries are requested. With
     * 5 counted, no query is made, and any existing Recent items are still removed below.
     */
    private fun addRecentItemsToFavorites() {
        val recentItems = mutableListOf<HomeItem.Recent>()
        var numberOfSetFavorites: Int = homeItems.count {
            it is HomeItem.UnsetFavorite || it is HomeItem.Favorite
        }
        val remainingFavoritesSlots =
            MAX_NUMBER_OF_FAVORITES - numberOfSetFavorites
        // A null result from getRecentQueries adds nothing. The old recents are then cleared
        // anyway, leaving an empty recent part.
        if (remainingFavoritesSlots > 0) {
            recentQueriesManager
                .getRecentQueries(appNetworkManager.id, remainingFavoritesSlots)
                ?.forEach { poi ->
                    val title = poi.data.name
                    recentItems.add(HomeItem.Recent(title, poi))
                }
        }
        // Replaces every Recent item with the fresh set, appended at the end. Regrouping then
        // moves them into the favorites section, behind the favorites.
        val newItems =
            homeItems.toMutableList().apply {
                removeAll { it is HomeItem.Recent }
                addAll(recentItems)
            }
        val orderedList = mutableListOf<HomeItem>()
        homePanelOrderItems.forEach {
            orderedList.addAll(filterHomeItemForHomeCard(it, newItems))
        }
        val header =
            if (accessibilityHelper.isAccessibilityOn()) {
                orderedList.filterNot { it is HomeItem.Header }
            } else {
                orderedList
            }
        setCardOptions(orderedList)
        _bottomSheetList.value = orderedList
    }

    /**
     * Recomputes recents synchronously, then reruns the loaders for the cards that have no
     * observer. GUIDANCE and FAVOURITE_PLACES are skipped because the observers registered in
     * initCardTypes already keep those sections current.
     */
    fun refreshCards() {
        addRecentItemsToFavorites()
        homePanelOrderItems.forEach {
            when (it) {
                HomeCard.SAVED_ROADMAPS -> getSavedRoadMapJourneys()
                HomeCard.GENERAL_DISRUPTIONS -> getGeneralDisruptions()
                HomeCard.FAVOURITE_SCHEDULE_DISRUPTIONS -> getFavoritesDisruptions()
                HomeCard.FAVOURITE_SCHEDULES -> getFavoritesSchedules()
                HomeCard.FAVOURITE_NEAR_SCHEDULES -> getNearFavoritesSchedules()
                HomeCard.NEAR_STOPAREAS -> getProximities()
                else -> {}
            }
        }
    }

    /**
     * Removes the row from the list on the main thread before asking favoriteManager to delete the
     * place. The row therefore disappears without waiting for the request.
     */
    fun removeFavoriteDestination(item: HomeItem.Favorite) =
        scope.launch(dispatcherProvider.main) {
            val newItems =
                homeItems.toMutableList().apply {
                    remove(item)
                }
            val orderedList = mutableListOf<HomeItem>()
            homePanelOrderItems.forEach {
                orderedList.addAll(filterHomeItemForHomeCard(it, newItems))
            }
            val header =
                if (accessibilityHelper.isAccessibilityOn()) {
                    orderedList.filterNot { it is HomeItem.Header }
                } else {
                    orderedList
                }
            setCardOptions(orderedList)
            _bottomSheetList.value = orderedList
            // Waits through getNextValue for a non-null value from the removal call. The coroutine
            // holds the main dispatcher while suspended, not blocked.
            favoriteManager.removeFavoritePlace(item.id).getNextValue { it != null }
        }

    /**
     * Compares titles only. A recent named "Station" is refused if any favorite is titled
     * "Station", even when the two are different places.
     */
    fun canRecentItemBeAddedToFavorite(item: HomeItem.Recent) =
        !homeItems.any {
            it is HomeItem.Favorite && it.title == item.title
        }

    /**
     * Builds a request with the STAR picto, the recent's title as label and its prefixed id. It
     * copies the city, coordinates and name into a new address. The sheet is not updated here: the
     * favorites section changes only when the favoritePlaces observer receives new data.
     */
    fun addToFavoriteDestination(item: HomeItem.Recent) =
        scope.launch(dispatcherProvider.main) {
            FavoritePlaceRequest().apply {
                picto = FavoritePlace.Icon.STAR
                label = item.title
                id = item.poi.idWithPrefix
                // The poi mode is offset by one from the ISPlace.Type ordinals, so mode 1 maps to
                // ordinal 0.
                type = ISPlace.Type.fromOrdinal(item.poi.mode - 1)
                address =
                    ISAddress().apply {
                        city = item.poi.data.city
                        lat = item.poi.data.lat
                        lon = item.poi.data.lon
                        name = item.poi.data.name
                    }
            }.let { favoritePlaceRequest ->
                favoriteManager
                    .addFavoritePlace(favoritePlaceRequest)
                    .getNextValue { it != null }
            }
        }

    /**
     * After the query is removed from storage, the recents are read again. The freed slot can then
     * be filled by the next older recent query.
     */
    fun removeRecent(item: HomeItem.Recent) =
        scope.launch(dispatcherProvider.main) {
            recentQueriesManager.removeItem(item.poi)
            addRecentItemsToFavorites()
        }

    /**
     * Same order as removeFavoriteDestination: the row goes first, then favoriteManager deletes
     * the schedule by id.
     */
    fun removeFavoriteSchedule(item: HomeItem.FavoriteSchedule) =
        scope.launch(dispatcherProvider.main) {
            val newItems =
                homeItems.toMutableList().apply {
                    remove(item)
                }
            val orderedList = mutableListOf<HomeItem>()
            homePanelOrderItems.forEach {
                orderedList.addAll(filterHomeItemForHomeCard(it, newItems))
            }

            val header =
                if (accessibilityHelper.isAccessibilityOn()) {
                    orderedList.filterNot { it is HomeItem.Header }
                } else {
                    orderedList
                }
            setCardOptions(orderedList)
            _bottomSheetList.value = orderedList
            favoriteManager.removeFavoriteSchedule(item.favoriteSchedule.id).getNextValue { it != null }
        }

    /**
     * The cast widens the favorites LiveData to the Any-typed resource list used by
     * setFavoritesItems. Every emission rebuilds the whole favorites section. A null resource.data
     * still produces the home and work placeholders.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getFavoriteDestinations() {
        favoriteDestinations = favoriteManager.favoritePlaces as LiveData<Resource<List<IFavoritePlace<Any>>>>
        val observer = Observer { resource: Resource<List<IFavoritePlace<Any>>> ->
            setFavoritesItems(resource.data)
        }
        // observeForever delivers the current value right away if the LiveData already holds one,
        // so the section can appear during init.
        favoriteDestinations?.observeForever(observer)
        favoriteDestinationsObserver = observer
    }

    /**
     * Turns each step index into the journey's step at that index. A null index, null steps or an
     * index past the end gives a null step, which removes the guidance section.
     */
    private fun getGuidingRoadMapItems() {
        guidingStepIndex = guidingManager.currentStepIndex
        val observer = Observer { index: Int? ->
            val currentStep = index?.let { guidingManager.journey.steps?.getOrNull(it) }
            setGuidingRoadMapItems(currentStep)
        }
        guidingStepIndex?.observeForever(observer)
        guidingStepIndexObserver = observer
    }

    /**
     * Does nothing when the network has no favorite line ids, so any earlier favorite-line section
     * stays as it was. Disruptions are fetched on io. The filtering and the list update both run
     * on main.
     */
    private fun getFavoritesDisruptions() =
        scope.launch(dispatcherProvider.io) {
            appNetworkManager.network.lines.favorites?.let { favoritesIds ->
                val resource = favoriteDisruptions(favoritesIds)
                withContext(dispatcherProvider.main) {
                    setFavoriteLineItems(
                        filterLineTimeSortedDisruptions(
                            resource,
                            favoritesIds
                        )
                    )
                }
            }
        }

    /**
     * Returns null when getNextValue yields nothing or the resource has no data. Callers treat
     * null as "leave the schedules section as it is".
     */
    internal suspend fun getFavoriteSchedules(): List<HomeItem.FavoriteSchedule>? =
        withContext(dispatcherProvider.main) {
            return@withContext favoriteManager
                .favoriteSchedules
                .getNextValue { it != null }
                ?.data
                ?.map { HomeItem.FavoriteSchedule(it) }
        }

    /**
     * Builds one entry per favorite line that has at least one current disruption, in
     * favoriteLineIds order. Disruptions are deduplicated by id, the first occurrence winning. For
     * example, favorites [A, B] with d1 on {A} and d2 on {A, B} give A → {d1, d2} and B → {d2}.
     * Within an entry, the order comes from HashMap iteration, not from the input.
     */
    internal fun filterLineTimeSortedDisruptions(
        linesDisruptionList: List<LineTimeSortedLinesDisruptions>,
        favoriteLineIds: List<String>
    ): List<DisruptionsStatesFavLineDisruptionsAdapterItem> {
        val disruptionsStatesFavLineDisruptionsAdapterItems:
                MutableList<DisruptionsStatesFavLineDisruptionsAdapterItem> = ArrayList()
        for (favoriteLineId in favoriteLineIds) {
            val map: HashMap<String, LinesDisruption> = hashMapOf()
            val disruptions: MutableList<LinesDisruption> = ArrayList()
            // The flattening is rebuilt for every favorite line. The cost grows with favorites
            // times disruptions, and the input is not changed.
            linesDisruptionList.forEach { disruptions.addAll(it.currentDisruptions) }
            for (disruption in disruptions) {
                val mapKey = disruption.id
                // Skips disruptions already matched for this line. A line listed twice inside one
                // disruption just stores the same value again.
                if (!map.containsKey(mapKey)) {
                    for (line in disruption.lines) {
                        if (line.id == favoriteLineId) {
                            map[mapKey] = disruption
                        }
                    }
                }
            }
            // Lines without any matching disruption produce no entry, so they get no row in the
            // section.
            if (map.values.isNotEmpty()) {
                disruptionsStatesFavLineDisruptionsAdapterItems +=
                    DisruptionsStatesFavLineDisruptionsAdapterItem(
                        lineManager.getLineById(favoriteLineId),
                        ArrayList<LinesDisruption>(map.values),
                        true,
                        false
                    )
            }
        }
        return disruptionsStatesFavLineDisruptionsAdapterItems.toList()
    }

    /**
     * Fetches nearby stop areas on io using the last or network position and the accessibility
     * setting. The result is handed to setProximityItems on main.
     */
    private fun getProximities() {
        var wasAlreadyInitialized = false
        scope.launch(dispatcherProvider.io) {
            val resource = proximities(accessibilityHelper.isAccessibilityOn(), location.getLastOrNetworkPosition())
            wasAlreadyInitialized = true
            withContext(dispatcherProvider.main) {
                setProximityItems(resource)
            }
        }
        if (!wasAlreadyInitialized) {
            // Removes the Proximity rows but keeps ProximityHeader, so the section shows only its
            // header until setProximityItems replaces both.
            val newItems =
                homeItems.toMutableList().apply {
                    removeAll { it is HomeItem.Proximity }
                }
            val orderedList = mutableListOf<HomeItem>()
            homePanelOrderItems.forEach {
                orderedList.addAll(filterHomeItemForHomeCard(it, newItems))
            }
            val header =
                if (accessibilityHelper.isAccessibilityOn()) {
                    orderedList.filterNot { it is HomeItem.Header }
                } else {
                    orderedList
                }
            setCardOptions(orderedList)
            _bottomSheetList.value = orderedList
        }
    }

    /**
     * Reads the stored journeys synchronously on the caller's thread. With none stored, the whole
     * section, header included, is removed. Otherwise the section is rebuilt as one header
     * followed by one Journey per stored entry.
     */
    fun getSavedRoadMapJourneys() {
        val journeys = legacyFavoriteJourneyManager.all
        if (journeys.isNullOrEmpty()) {
            val newItems =
                homeItems.toMutableList().apply {
                    removeAll {
                        when (it) {
                            is HomeItem.Journey, is HomeItem.JourneyHeader -> true
                            else -> false
                        }
                    }
                }
            val orderedList = mutableListOf<HomeItem>()
            homePanelOrderItems.forEach {
                orderedList.addAll(filterHomeItemForHomeCard(it, newItems))
            }
            val header =
                if (accessibilityHelper.isAccessibilityOn()) {
                    orderedList.filterNot { it is HomeItem.Header }
                } else {
                    orderedList
                }
            setCardOptions(orderedList)
            _bottomSheetList.value = orderedList
        } else {
            val roadMapItems = mutableListOf<HomeItem>()

            roadMapItems.add(
                HomeItem.JourneyHeader(
                    R.string.home_bottom_sheet_header_favorite_journeys
                )
            )

            roadMapItems.addAll(
                journeys.map {
                    // A missing origin or destination becomes an empty string. The date is
                    // formatted from the journey's realstartdatetime with its dateFormat, and the
                    // mode-line icons come from the trip results adapter's helper.
                    HomeItem.Journey(
                        id = it.journey.id,
                        name = it.name,
                        from = it.journey.from?.nameAndCity.orEmpty(),
                        to = it.journey.to?.nameAndCity.orEmpty(),
                        date =
                        with(it.journey) {
                            DateTools.getDate(realstartdatetime, dateFormat)
                        },
                        lineModeItems =
                        TripResultsV2JourneyAdapterDelegate.TripResultsV2JourneyHolder
                            .getModeLineItemsFromJourney(it.journey)
                    )
                }
            )
            // Swaps the old section for the new one. Regrouping then puts it in the SAVED_ROADMAPS
            // slot.
            val newItems =
                homeItems.toMutableList().apply {
                    removeAll {
                        when (it) {
                            is HomeItem.Journey, is HomeItem.JourneyHeader -> true
                            else -> false
                        }
                    }
                    addAll(roadMapItems)
                }
            val orderedList = mutableListOf<HomeItem>()
            homePanelOrderItems.forEach {
                orderedList.addAll(filterHomeItemForHomeCard(it, newItems))
            }
            val header =
                if (accessibilityHelper.isAccessibilityOn()) {
                    orderedList.filterNot { it is HomeItem.Header }
                } else {
                    orderedList
                }
            setCardOptions(orderedList)
            _bottomSheetList.value = orderedList
        }
    }

    /**
     * A null schedule list ends the coroutine and keeps the current section. An empty list clears
     * it, through updateListWithFavoriteDepartures.
     */
    private fun getFavoritesSchedules() =
        scope.launch(dispatcherProvider.io) {
            val favoriteSchedules = getFavoriteSchedules() ?: return@launch
            updateListWithFavoriteDepartures(favoriteSchedules)
        }

    /**
     * getLastKnownLocation is called before lastPosition is read. When permission is granted but
     * lastPosition is null, the network position is used instead. When the network has no position
     * either, the method returns without launching anything.
     */
    private fun getNearFavoritesSchedules() {
        location.getLastKnownLocation()
        val lastPosition = location.lastPosition
        // Without location permission the network's default position is used
        val position =
            (if (location.checkLocationPermission(true)) lastPosition else null)
                ?: appNetworkManager.network.position ?: return
        scope.launch(dispatcherProvider.io) {
            val fetchedFavoriteSchedules = getFavoriteSchedules() ?: return@launch
            val favoriteSchedules =
                filterFavoriteNextDeparturesByLocation(
                    favorites = fetchedFavoriteSchedules,
                    position = position
                )
            updateListWithFavoriteDepartures(favoriteSchedules)
        }
    }

    /**
     * A favorite whose next departure has stop areas is judged only by the position of its first
     * stop area. It is decided there, even when it falls outside the radius. Other favorites are
     * kept only when their data is a FavoriteNextDeparture whose position lies within
     * DISTANCE_MAX_SHOW_FAV_DEPARTURES. Any other favorite is dropped.
     */
    private fun filterFavoriteNextDeparturesByLocation(
        favorites: List<HomeItem.FavoriteSchedule>?,
        position: LatLng
    ): List<HomeItem.FavoriteSchedule> {
        val favoritesInRadius = mutableListOf<HomeItem.FavoriteSchedule>()
        favorites?.forEach { favoriteSchedule ->
            val nextDeparture = favoriteSchedule.nextDeparture
            if (nextDeparture != null && nextDeparture.hasStopAreas()) {
                val stopAreaPosition =
                    nextDeparture.stopAreas?.getOrNull(0)?.stopArea?.position
                if (MapTools.isInRadius(position, stopAreaPosition, DISTANCE_MAX_SHOW_FAV_DEPARTURES)
                ) {
                    favoritesInRadius.add(favoriteSchedule)
                }
                // Skips the fallback check on the favorite's own position once stop areas have
                // decided the case.
                return@forEach
            }
            val data = favoriteSchedule.favoriteSchedule.data
            if (data is FavoriteNextDeparture) {
                if (
                    MapTools.isInRadius(position, data.position, DISTANCE_MAX_SHOW_FAV_DEPARTURES)
                ) {
                    favoritesInRadius.add(favoriteSchedule)
                }
            }
        }

        return favoritesInRadius.toList()
    }

    /**
     * A non-empty list replaces the schedules section and then starts one next-departure fetch per
     * schedule. Each result later replaces its row in place. An empty list removes the header and
     * all schedule rows.
     */
    private suspend fun updateListWithFavoriteDepartures(list: List<HomeItem.FavoriteSchedule>) {
        withContext(dispatcherProvider.main) {
            if (list.isNotEmpty()) {
                setFavoriteScheduleItems(list)
                list.forEach {
                    getFavoriteNextDeparture(it)
                }
            } else {
                val newItems =
                    homeItems.toMutableList().apply {
                        removeAll {
                            when (it) {
                                is HomeItem.FavoriteScheduleHeader, is HomeItem.FavoriteSchedule ->
                                    true

                                else -> false
                            }
                        }
                    }
                val orderedList = mutableListOf<HomeItem>()
                homePanelOrderItems.forEach {
                    orderedList.addAll(filterHomeItemForHomeCard(it, newItems))
                }
                val header =
                    if (accessibilityHelper.isAccessibilityOn()) {
                        orderedList.filterNot { it is HomeItem.Header }
                    } else {
                        orderedList
                    }
                setCardOptions(orderedList)
                _bottomSheetList.value = orderedList
            }
        }
    }

    /**
     * Fetches the next departure for one schedule on io. The returned item is swapped in on main
     * at the row with the same schedule id.
     */
    fun getFavoriteNextDeparture(fav: HomeItem.FavoriteSchedule) =
        scope.launch(dispatcherProvider.io) {
            val resource = favoriteNextDepartures(fav)
            withContext(dispatcherProvider.main) {
                setFavoriteScheduleNextDepartureItem(resource)
            }
        }

    /**
     * Requests general disruptions with the "DISRUPTIONS_INFO" key and hands the result to
     * setDisruptionItems on main.
     */
    private fun getGeneralDisruptions() =
        scope.launch(dispatcherProvider.io) {
            val resource = disruptions("DISRUPTIONS_INFO")
            withContext(dispatcherProvider.main) {
                setDisruptionItems(
                    resource
                )
            }
        }

    /**
     * Builds the favorites section: a header, the home place or an unset home placeholder, the
     * work place or an unset work placeholder, then up to 3 other places in list order. For
     * example, six places with one HOME and no WORK give header, home, unset work and the first 3
     * of the other 5. find takes the first match, so a second HOME place stays among the others.
     */
    private fun setFavoritesItems(list: List<IFavoritePlace<Any>>?) {
        val favoritePlacesItems = mutableListOf<HomeItem>()

        favoritePlacesItems.add(
            HomeItem.FavoriteHeader(R.string.home_bottom_sheet_header_favorite_places)
        )

        val homePlace = list?.find { it.picto == FavoritePlace.Icon.HOME }
        val home = homePlace.let {
            when (it) {
                null -> HomeItem.UnsetFavorite(R.string.favorite_default_name_home, FavoritePlace.Icon.HOME)
                else -> HomeItem.Favorite(it)
            }
        }
        favoritePlacesItems.add(home)
        val workPlace = list?.find { it.picto == FavoritePlace.Icon.WORK }
        val work = workPlace.let {
            when (it) {
                null -> HomeItem.UnsetFavorite(R.string.work, FavoritePlace.Icon.WORK)
                else -> HomeItem.Favorite(it)
            }
        }
        favoritePlacesItems.add(work)
        list?.let {
            // Removes the home and work places found above. A null entry removes nothing, because
            // the places list holds no nulls.
            val items = it.minus(listOf(homePlace, workPlace))
                .take(3)
                .map { favoritePlace ->
                    HomeItem.Favorite(favoritePlace as IFavoritePlace<Any>)
                }
            favoritePlacesItems.addAll(items)
        }

        // Recent items are kept here. The list is published once with the new favorites, and then
        // addRecentItemsToFavorites recomputes the recents for the new slot count and publishes
        // again.
        val newItems =
            homeItems.toMutableList().apply {
                removeAll {
                    when (it) {
                        is HomeItem.FavoriteHeader, is HomeItem.Favorite, is HomeItem.UnsetFavorite -> true
                        else -> false
                    }
                }
                addAll(favoritePlacesItems)
            }
        val orderedList = mutableListOf<HomeItem>()
        homePanelOrderItems.forEach {
            orderedList.addAll(filterHomeItemForHomeCard(it, newItems))
        }
        val header =
            if (accessibilityHelper.isAccessibilityOn()) {
                orderedList.filterNot { it is HomeItem.Header }
            } else {
                orderedList
            }
        setCardOptions(orderedList)
        _bottomSheetList.value = orderedList
        addRecentItemsToFavorites()
    }

    /**
     * The header goes in at index 0 even when the disruption list is empty, so the section then
     * shows a header with no rows.
     */
    internal fun setDisruptionItems(disruptions: List<Disruption>) {
        val newItems: MutableList<HomeItem> =
            disruptions.map { HomeItem.Disruption(it) }.toMutableList()
        newItems.add(
            0,
            HomeItem.DisruptionHeader(R.string.home_transit_section_headlines)
        )
        val list =
            homeItems.toMutableList().apply {
                removeAll {
                    when (it) {
                        is HomeItem.DisruptionHeader, is HomeItem.Disruption -> true
                        else -> false
                    }
                }
                addAll(newItems)
            }
        val orderedList = mutableListOf<HomeItem>()
        homePanelOrderItems.forEach {
            orderedList.addAll(filterHomeItemForHomeCard(it, list))
        }
        val header =
            if (accessibilityHelper.isAccessibilityOn()) {
                orderedList.filterNot { it is HomeItem.Header }
            } else {
                orderedList
            }
        setCardOptions(orderedList)
        _bottomSheetList.value = orderedList
    }

    /**
     * Proximities without a stop area are dropped. As with disruptions, the header is added even
     * when nothing remains.
     */
    internal fun setProximityItems(proximityList: List<Proximity>) {
        val newItems: MutableList<HomeItem> =
            proximityList
                .filter { it.stopArea != null }
                .map { HomeItem.Proximity(it) }
                .toMutableList()
        newItems.add(
            0,
            HomeItem.ProximityHeader(R.string.home_transit_section_proximity)
        )
        val list =
            homeItems.toMutableList().apply {
                removeAll {
                    when (it) {
                        is HomeItem.ProximityHeader, is HomeItem.Proximity -> true
                        else -> false
                    }
                }
                addAll(newItems)
            }
        val orderedList = mutableListOf<HomeItem>()
        homePanelOrderItems.forEach {
            orderedList.addAll(filterHomeItemForHomeCard(it, list))
        }
        val header =
            if (accessibilityHelper.isAccessibilityOn()) {
                orderedList.filterNot { it is HomeItem.Header }
            } else {
                orderedList
            }
        setCardOptions(orderedList)
        _bottomSheetList.value = orderedList
    }

    /**
     * Entries whose line was not found are dropped, and the entry's flags are carried into each
     * FavoriteLine. The header stays even if every entry is dropped.
     */
    internal fun setFavoriteLineItems(
        fav: List<DisruptionsStatesFavLineDisruptionsAdapterItem>
    ) {
        val newItems: MutableList<HomeItem> =
            fav
                .filter { it.line != null }
                .map { HomeItem.FavoriteLine(it.line, it.disruptions, it.isTimeFilterCurrent, it.isRefreshingDisruptions) }
                .toMutableList()
        newItems.add(
            0,
            HomeItem.FavoriteLineHeader(R.string.home_transit_section_disruptions)
        )
        val list =
            homeItems.toMutableList().apply {
                removeAll {
                    when (it) {
                        is HomeItem.FavoriteLineHeader, is HomeItem.FavoriteLine -> true
                        else -> false
                    }
                }
                addAll(newItems)
            }
        val orderedList = mutableListOf<HomeItem>()
        homePanelOrderItems.forEach {
            orderedList.addAll(filterHomeItemForHomeCard(it, list))
        }
        val header =
            if (accessibilityHelper.isAccessibilityOn()) {
                orderedList.filterNot { it is HomeItem.Header }
            } else {
                orderedList
            }
        setCardOptions(orderedList)
        _bottomSheetList.value = orderedList
    }

    /**
     * The schedules arrive already wrapped, so the new section is the header followed by the given
     * items.
     */
    private fun setFavoriteScheduleItems(fav: List<HomeItem.FavoriteSchedule>) {
        val newItems: MutableList<HomeItem> = fav.toMutableList()
        newItems.add(
            0,
            HomeItem.FavoriteScheduleHeader(R.string.home_transit_section_schedules)
        )

        Timber.d("FavoriteScheduleItems : $newItems")

        val list =
            homeItems.toMutableList().apply {
                removeAll {
                    when (it) {
                        is HomeItem.FavoriteScheduleHeader, is HomeItem.FavoriteSchedule -> true
                        else -> false
                    }
                }
                addAll(newItems)
            }
        val orderedList = mutableListOf<HomeItem>()
        homePanelOrderItems.forEach {
            orderedList.addAll(filterHomeItemForHomeCard(it, list))
        }
        val header =
            if (accessibilityHelper.isAccessibilityOn()) {
                orderedList.filterNot { it is HomeItem.Header }
            } else {
                orderedList
            }
        setCardOptions(orderedList)
        _bottomSheetList.value = orderedList
    }

    /**
     * Replaces the first schedule row with the same id as fav, keeping its position. Inserting at
     * index 4 shifts the old row to 5, which is then removed. When no row matches, the list is
     * republished unchanged.
     */
    internal fun setFavoriteScheduleNextDepartureItem(fav: HomeItem.FavoriteSchedule) {
        val favoriteIndex = homeItems.indexOfFirst {
            it is HomeItem.FavoriteSchedule && it.favoriteSchedule.id == fav.favoriteSchedule.id
        }
        val list =
            homeItems.toMutableList().apply {
                if (favoriteIndex != -1) {
                    add(favoriteIndex, fav)
                    removeAt(favoriteIndex + 1)
                }
            }
        val orderedList = mutableListOf<HomeItem>()
        homePanelOrderItems.forEach {
            orderedList.addAll(filterHomeItemForHomeCard(it, list))
        }
        val header =
            if (accessibilityHelper.isAccessibilityOn()) {
                orderedList.filterNot { it is HomeItem.Header }
            } else {
                orderedList
            }
        setCardOptions(orderedList)
        _bottomSheetList.value = orderedList
    }

    /**
     * With a current step, the section is a header plus one journey row. That row carries a single
     * mode-line item built from the step's mode and, for a public transport step, its line and
     * first disruption. Without a step, the section is removed.
     */
    private fun setGuidingRoadMapItems(currentStep: Step?) {
        if (currentStep != null) {
            val ptStep = currentStep as? PTStep
            val modes =
                listOf(
                    ModeLineItem(
                        currentStep.mode,
                        ptStep?.line,
                        ptStep?.disruptions?.first()
                    )
                )
            val resources = applicationContext.resources
            // The status text is built from the step with the application resources, not an
            // activity's resources.
            val infos = currentStep.getGuidingStepStatus(resources)
            val itemsToAdd =
                mutableListOf(
                    HomeItem.GuidingRoadMapHeader(R.string.guiding_permanent_notif_title),
                    HomeItem.GuidingRoadMapJourney(modeLineItems = modes, text = infos)
                )
            val newItems =
                homeItems.toMutableList().apply {
                    removeAll {
                        when (it) {
                            is HomeItem.GuidingRoadMapHeader, is HomeItem.GuidingRoadMapJourney ->
                                true

                            else -> false
                        }
                    }
                    addAll(itemsToAdd)
                }
            val orderedList = mutableListOf<HomeItem>()
            homePanelOrderItems.forEach {
                orderedList.addAll(filterHomeItemForHomeCard(it, newItems))
            }
            val header =
                if (accessibilityHelper.isAccessibilityOn()) {
                    orderedList.filterNot { it is HomeItem.Header }
                } else {
                    orderedList
                }
            setCardOptions(orderedList)
            _bottomSheetList.value = orderedList

        } else {
            val newItems =
                homeItems.toMutableList().apply {
                    removeAll {
                        when (it) {
                            is HomeItem.GuidingRoadMapHeader,
                            is HomeItem.GuidingRoadMapJourney -> true

                            else -> false
                        }
                    }
                }
            val orderedList = mutableListOf<HomeItem>()
            homePanelOrderItems.forEach {
                orderedList.addAll(filterHomeItemForHomeCard(it, newItems))
            }
            val header =
                if (accessibilityHelper.isAccessibilityOn()) {
                    orderedList.filterNot { it is HomeItem.Header }
                } else {
                    orderedList
                }
            setCardOptions(orderedList)
            _bottomSheetList.value = orderedList
        }
    }

    /**
     * Moves the image decoration to the first header: it is cleared on the first header that had
     * it and set on the first header in the list. Headers are changed in place. Other items are
     * replaced by copies that carry their card options, with the four flags following previous,
     * next, previous and next.
     */
    internal fun setCardOptions(list: MutableList<HomeItem>) {
        (list.find { it is HomeItem.Header && it.hasImageDecoration } as? HomeItem.Header)?.apply {
            hasImageDecoration = false
        }
        (list.find { it is HomeItem.Header } as? HomeItem.Header)?.apply {
            hasImageDecoration = true
        }
        for (i in list.indices) {
            val current = list[i]
            val previous = list.getOrNull(i - 1)
            val next = list.getOrNull(i + 1)
            when (current) {
                is HomeItem.GuidingRoadMapJourney -> {
                    // Guidance and saved-journey rows each get all four options set to true,
                    // whatever their neighbours are.
                    list[i] =
                        current.copy(
                            cardOptions =
                            HomeItem.CardOptions(true, true, true, true)
                        )
                }

                is HomeItem.Journey -> {
                    list[i] =
                        current.copy(
                            cardOptions =
                            HomeItem.CardOptions(true, true, true, true)
                        )
                }

                is HomeItem.UnsetFavorite -> {
                    // Favorites, unset favorites and recents form one group. For [FavoriteHeader,
                    // UnsetFavorite, Favorite, Recent], the unset row gets (true, false, true,
                    // false), the favorite gets all false and the recent gets (false, true, false,
                    // true).
                    val isPreviousTypeDifferent = !(previous is HomeItem.UnsetFavorite || previous is HomeItem.Favorite)
                    val isNextTypeDifferent = !(next is HomeItem.Favorite || next is HomeItem.Recent || next is HomeItem.UnsetFavorite)

                    list[i] = current.copy(
                        cardOptions = HomeItem.CardOptions(
                            isPreviousTypeDifferent,
                            isNextTypeDifferent,
                            isPreviousTypeDifferent,
                            isNextTypeDifferent
                        )
                    )
                }

                is HomeItem.Favorite -> {
                    // A Favorite that comes right after a Recent counts as a new group, because
                    // Recent is not in its previous check.
                    val isPreviousTypeDifferent = !(previous is HomeItem.Favorite || previous is HomeItem.UnsetFavorite)
                    val isNextTypeDifferent = !(next is HomeItem.Favorite || next is HomeItem.Recent || next is HomeItem.UnsetFavorite)

                    list[i] = current.copy(
                        cardOptions = HomeItem.CardOptions(
                            isPreviousTypeDifferent,
                            isNextTypeDifferent,
                            isPreviousTypeDifferent,
                            isNextTypeDifferent
                        )
                    )
                }

                is HomeItem.Recent -> {
                    // A Recent followed by an UnsetFavorite counts as the end of the group,
                    // because UnsetFavorite is not in its next check.
                    val isPreviousTypeDifferent = !(previous is HomeItem.Recent || previous is HomeItem.UnsetFavorite || previous is HomeItem.Favorite)
                    val isNextTypeDifferent = !(next is HomeItem.Recent || next is HomeItem.Favorite)

                    list[i] = current.copy(
                        cardOptions = HomeItem.CardOptions(
                            isPreviousTypeDifferent,
                            isNextTypeDifferent,
                            isPreviousTypeDifferent,
                            isNextTypeDifferent
                        )
                    )
                }

                else -> {}
            }
        }
    }

    companion object {
        /**
         * Radius passed to MapTools.isInRadius when choosing favorite schedules near the user.
         */
        const val DISTANCE_MAX_SHOW_FAV_DEPARTURES = 1000
        /**
         * Shared cap for the favorites section: favorites and unset placeholders are counted
         * first, and recents fill whatever is left.
         */
        const val MAX_NUMBER_OF_FAVORITES = 5
    }
}
