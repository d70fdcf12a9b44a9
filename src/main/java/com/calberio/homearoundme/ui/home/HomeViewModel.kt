/*
 * Backs a home map screen: it holds the current screen mode, a list of nearby items filtered by
 * the selected category, and load progress events. setAroundMeListFromPosition loads items on an
 * IO scope and stores them unfiltered in aroundMeItemList. updateAroundMeItemList then publishes
 * the category header followed by the items filtered through filterWithMode, which also appends a
 * More.Info entry and resets card corners. Map, marker and list callbacks move between modes and
 * publish each change as an (old, new) pair. Every coroutine is a child of parentJob, which
 * onCleared cancels.
 */
package com.calberio.homearoundme.ui.home

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.calberio.homearoundme.data.proximity.model.CardOptions
import com.calberio.homearoundme.domain.GetAroundMeCategoriesUseCase
import com.calberio.homearoundme.domain.GetProximityItemsUseCase
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.`is`.android.domain.network.Proximity
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.koin.AppNetworkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * locationClient and categories are read only during construction; proximities is called again on
 * every load.
 */
class HomeViewModel(
    locationClient: FusedLocationClient,
    private val proximities: GetProximityItemsUseCase,
    categories: GetAroundMeCategoriesUseCase,
    network: AppNetworkManager,
    dispatcherProvider: CoroutinesDispatcherProvider
) : ViewModel() {

    companion object {
        const val BOTTOM_SHEET_ANCHOR_OFFSET = 0.6f
        /**
         * reduce appends a More.Info entry once the filtered list reaches this size; it never
         * removes items.
         */
        const val NB_OF_ITEM_MAX = 10
    }

    // Private vars
    private var _toolbarHidden = false
    /**
     * The simulated progress coroutine; it is cancelled before a new one starts and again when a
     * load ends, so its late values cannot arrive after the final 100.
     */
    private var progressDelayJob: Job? = null
    /**
     * The latest load; each new load cancels and joins the previous one, and markerClicked cancels
     * it.
     */
    private var proximityJob: Job? = null
    /**
     * A plain Job rather than a SupervisorJob, so an uncaught exception in any child cancels it
     * and every later launch in this scope.
     */
    private val parentJob: Job = Job()
    /**
     * Coroutines here run on the IO dispatcher, which is why LiveData written from them uses
     * postValue.
     */
    private val scope = CoroutineScope(dispatcherProvider.io + parentJob)
    private var _currentMode: HomeMode = HomeMode.START
    /**
     * May be null, in which case filterWithMode uses its type-based fallback.
     */
    private val layoutProximities = network.network.layouts.proximities

    // Mutable live data
    private val _modeEvent = MutableLiveData<Event<Pair<HomeMode, HomeMode>>>()
    private val _aroundMeList = MutableLiveData<List<AroundMeItem>>()
    private val _aroundMeListChanged = MutableLiveData<Event<Unit>>()
    private val _aroundMeSelectedItem = MutableLiveData<AroundMeItem.Result>()
    private val _aroundMeItemClicked = MutableLiveData<Event<AroundMeItem.Result>>()
    private val _otherItemClicked = MutableLiveData<Event<AroundMeItem.More>>()
    private var _progressCount = MutableLiveData<Event<Int>>()
    private val _recyclerScrolledTopEvent = MutableLiveData<Event<Boolean>>()

    // Vars
    val currentMode: HomeMode get() = _currentMode
    val toolbarHidden: Boolean get() = _toolbarHidden

    // LiveData
    val modeEvent: LiveData<Event<Pair<HomeMode, HomeMode>>> get() = _modeEvent
    val aroundMeList: LiveData<List<AroundMeItem>> get() = _aroundMeList
    val aroundMeListChanged: LiveData<Event<Unit>> get() = _aroundMeListChanged
    val aroundMeSelectedItem: LiveData<AroundMeItem.Result> get() = _aroundMeSelectedItem
    val aroundMeItemClicked: LiveData<Event<AroundMeItem.Result>> get() = _aroundMeItemClicked
    val otherItemClicked: LiveData<Event<AroundMeItem.More>> get() = _otherItemClicked
    val progressCount: LiveData<Event<Int>> get() = _progressCount
    val recyclerScrolledTopEvent: LiveData<Event<Boolean>> get() = _recyclerScrolledTopEvent

    @VisibleForTesting
    var aroundMeCategories: AroundMeItem.Category = AroundMeItem.Category(categories())

    @VisibleForTesting
    var aroundMeItemList: List<AroundMeItem> = listOf<AroundMeItem>(aroundMeCategories)

    init {
        // Starts a load as soon as the view model is created.
        setAroundMeListFromPosition(locationClient.getLastOrNetworkPosition())
    }

    override fun onCleared() {
        parentJob.cancel()
        super.onCleared()
    }

    /**
     * Copies every mode before changing its selection, so the Category previously published stays
     * unchanged. A null type clears the selection to null on all modes, not false; otherwise
     * only the matching type becomes true.
     */
    fun onModeItemClick(type: AroundMeItem.Category.Type?) {
        //calculate new lists
        val modesCopy = mutableListOf<AroundMeItem.Category.Mode>()
            .also { list -> aroundMeCategories.items.forEach { list.add(it.copy()) } }
            .also { list ->
                list.forEach { cat ->
                    cat.selectedState = if (type == null) null else cat.type == type
                }
            }


        // Re-filters the items already loaded, without starting a new load.
        this.aroundMeCategories = AroundMeItem.Category(modesCopy)
        updateAroundMeItemList()
    }

    /**
     * Category items, and any other type, produce no event.
     */
    fun onAroundMeItemClicked(item: AroundMeItem) {
        when (item) {
            is AroundMeItem.Result -> {
                _aroundMeItemClicked.value = Event(item)
            }
            is AroundMeItem.More -> {
                _otherItemClicked.value = Event(item)
            }
            else -> {
            }
        }
    }

    /**
     * Flow: cancel the previous load, post 0, restart fake progress, load, publish if still
     * active, stop fake progress, then post 100.
     */
    fun setAroundMeListFromPosition(toLatLng: LatLng) {
        val previousJob = proximityJob
        proximityJob = scope.launch {
            // Waits for any earlier load to stop first, so its result cannot replace this one.
            previousJob?.cancelAndJoin()
            _progressCount.postValue(Event(0))
            progressDelayJob?.cancelAndJoin()
            progressDelayJob = fakeProgress()
            val items = proximities(toLatLng)

            // False when a newer load or markerClicked cancelled this job during the load, so its
            // items are discarded.
            if (isActive) {
                aroundMeItemList = items
                updateAroundMeItemList()
            }

            // NonCancellable lets the progress coroutine be stopped even when this load was
            // cancelled; 100 is then posted in either case.
            withContext(NonCancellable) { progressDelayJob?.cancelAndJoin() }
            _progressCount.postValue(Event(100))
        }
    }

    /**
     * Only the first interaction leaves START; later moves do nothing.
     */
    fun mapMoved() {
        if (currentMode == HomeMode.START) {
            updateCurrentMode(HomeMode.AROUND_ME)
        }
    }

    fun mapClicked() {
        if (currentMode == HomeMode.START) {
            updateCurrentMode(HomeMode.AROUND_ME)
        }
    }

    /**
     * Cancels a load still in flight so it discards its result. From START a click only switches
     * to AROUND_ME without selecting the marker's item.
     */
    fun markerClicked(marker: Marker) {
        proximityJob?.cancel()

        when (currentMode) {
            HomeMode.START -> updateCurrentMode(HomeMode.AROUND_ME)
            HomeMode.AROUND_ME -> {
                // A tag that is not a Result ends the call with the mode and selection unchanged.
                val item = aroundMeResultItem(marker) ?: return
                _aroundMeSelectedItem.value = item
                updateCurrentMode(HomeMode.AROUND_ME_DETAIL)
            }
            HomeMode.AROUND_ME_DETAIL -> {
                val item = aroundMeResultItem(marker) ?: return
                _aroundMeSelectedItem.value = item
            }
        }
    }

    fun switchToDetailedAroundMeView(item: AroundMeItem.Result) {
        _aroundMeSelectedItem.value = item
        updateCurrentMode(HomeMode.AROUND_ME_DETAIL)
    }

    /**
     * The event is built before the field changes, so it carries (previous, new), e.g. (START,
     * AROUND_ME). Asking for the current mode only logs.
     */
    fun updateCurrentMode(newMode: HomeMode) {
        if (currentMode != newMode) {
            _modeEvent.value = Event(_currentMode to newMode)
            _currentMode = newMode
        } else {
            Timber.d("Why did you wanted to change the current mode to $newMode again ?")
        }
    }

    fun listItemsChanged() {
        _aroundMeListChanged.value = Event(Unit)
    }

    /**
     * Uses postValue because it runs both from the IO load coroutine and from UI callbacks. With
     * no mode whose selectedState is true, including after a null type cleared them all, nothing
     * is filtered.
     */
    private fun updateAroundMeItemList() {
        _aroundMeList.postValue(mutableListOf<AroundMeItem>().also { newList ->
            newList.add(aroundMeCategories)
            val selectedMode = aroundMeCategories.items.firstOrNull { it.selectedState == true }
            newList.addAll(
                filterWithMode(
                    aroundMeItemList,
                    selectedMode?.type
                )
            )
        })
    }

    private fun filterWithMode(
        items: List<AroundMeItem>,
        selectedMode: AroundMeItem.Category.Type?
    ): List<AroundMeItem> {

        // With a mode selected, every non-Result item, including More entries, is dropped.
        val filteredItems = (if (selectedMode != null) {

            // Matches the layout category to the type's toString, ignoring case.
            val layoutProximity =
                layoutProximities?.find { it.category.equals(selectedMode.toString(), ignoreCase = true) }

            items.filter {
                when {
                    it !is AroundMeItem.Result -> false
                    layoutProximity != null -> hasCategoryForItemWithSelectedMode(
                        layoutProximity,
                        it
                    )
                    //fallback code, used when no layout proximity matches the selected mode.
                    else -> when (it) {
                        is AroundMeItem.Result.BikePark -> selectedMode == AroundMeItem.Category.Type.BIKE
                        is AroundMeItem.Result.CarSharingStation -> selectedMode == AroundMeItem.Category.Type.CARSHARING
                        is AroundMeItem.Result.BikeSharingStation -> selectedMode == AroundMeItem.Category.Type.BIKE
                        is AroundMeItem.Result.Park -> selectedMode == AroundMeItem.Category.Type.PARK
                        is AroundMeItem.Result.ParkAndRide -> selectedMode == AroundMeItem.Category.Type.PARK
                        is AroundMeItem.Result.StopArea,
                        is AroundMeItem.Result.ClusteredLineStopPoint -> selectedMode == AroundMeItem.Category.Type.PUBLICTRANSPORT
                        is AroundMeItem.Result.PointOfSale -> false
                    }
                }
            }
        } else {
            items
        }).toMutableList()

        // For example, 10 matching items become 11, with More.Info last.
        val newList = filteredItems.reduce(NB_OF_ITEM_MAX)

        // custom filtering
        val cardWithDoubleCorner =
            newList.filterIsInstance<AroundMeItem.Card>().filter { it.cardOptions.hasBottomCorners && it.cardOptions.hasTopCorners }
        for (i in cardWithDoubleCorner.indices) {
            (cardWithDoubleCorner[i] as AroundMeItem).let { newList[newList.indexOf(it)] = it.copyWithNewCardOptions(CardOptions()) }
        }

        // One card gets (true, true). Otherwise the first gets (true, false) and the last gets
        // (false, true), written to index 0 and the last index.
        val firstCard = newList.firstOrNull { it is AroundMeItem.Card }
        val lastCard = newList.lastOrNull { it is AroundMeItem.Card }
        if (firstCard != null && lastCard != null) {
            if (firstCard == lastCard) {
                newList[0] = firstCard.copyWithNewCardOptions(CardOptions(true, true))
            } else {
                newList[0] = firstCard.copyWithNewCardOptions(CardOptions(true, false))
                newList[newList.size - 1] = lastCard.copyWithNewCardOptions(CardOptions(false, true))
            }
        }
        return newList
    }

    /**
     * Rebuilds the item with new card options through the data class copy of each concrete type; a
     * Category throws IllegalStateException.
     */
    private fun AroundMeItem.copyWithNewCardOptions(cardOptions: CardOptions): AroundMeItem {
        return when (this) {
            is AroundMeItem.Result.BikePark -> this.copy(
                cardOptions = cardOptions
            )
            is AroundMeItem.Result.BikeSharingStation -> this.copy(
                cardOptions = cardOptions
            )
            is AroundMeItem.Result.CarSharingStation -> this.copy(
                cardOptions = cardOptions
            )
            is AroundMeItem.Result.Park -> this.copy(
                cardOptions = cardOptions
            )
            is AroundMeItem.Result.PointOfSale -> this.copy(
                cardOptions = cardOptions
            )
            is AroundMeItem.Result.ParkAndRide -> this.copy(
                cardOptions = cardOptions
            )
            is AroundMeItem.Result.ClusteredLineStopPoint -> this.copy(
                cardOptions = cardOptions
            )
            is AroundMeItem.Result.StopArea -> this.copy(
                cardOptions = cardOptions
            )
            is AroundMeItem.More.Info -> this.copy(
                cardOptions = cardOptions
            )
            is AroundMeItem.Category -> throw IllegalStateException("This should never happen")
        }
    }

    private fun hasCategoryForItemWithSelectedMode(
        proximity: Proximity?,
        item: AroundMeItem
    ): Boolean {
        // Compares the item's runtime simple class name to the layout types, ignoring case, so a
        // BikePark item needs a type equal to "bikepark". A null proximity gives false.
        var found = proximity?.types?.find {
            it.equals(item.javaClass.simpleName, ignoreCase = true)
        } != null
        // Stop points must also have their transport mode listed in the layout modes.
        if (item is AroundMeItem.Result.ClusteredLineStopPoint) {
            found = found && proximity?.modes?.find {
                it.equals(item.mode.toMode().mode.toString(), ignoreCase = true)
            } != null
        }
        return found
    }

    /**
     * The test is size > wantedSize - 1, so with 10, nine items are returned unchanged and ten get
     * More.Info appended to a copy.
     */
    private fun MutableList<AroundMeItem>.reduce(wantedSize: Int): MutableList<AroundMeItem> {
        return if (this.size > wantedSize - 1) {
            val mutable = toMutableList()
            mutable.add(AroundMeItem.More.Info())
            mutable
        } else this
    }

    /**
     * Posts 10 up to 60 over 3500 ms in total, without reaching 100; only the load posts 100.
     */
    private fun fakeProgress() = scope.launch {
        delay(100)
        _progressCount.postValue(Event(10))
        delay(400)
        _progressCount.postValue(Event(20))
        delay(500)
        _progressCount.postValue(Event(25))
        delay(1000)
        _progressCount.postValue(Event(40))
        delay(500)
        _progressCount.postValue(Event(50))
        delay(1000)
        _progressCount.postValue(Event(60))
    }

    /**
     * Markers carry their item in tag; any other tag value is logged and gives null.
     */
    private fun aroundMeResultItem(marker: Marker): AroundMeItem.Result? {
        return when (val item = marker.tag) {
            is AroundMeItem.Result -> item
            else -> {
                Timber.w("Marker tag item was not the one expected : ${marker.tag}")
                null
            }
        }
    }

    /**
     * The flag is stored as well as sent, so toolbarHidden keeps the last value for readers that
     * missed the event.
     */
    fun recyclerScrolledTop(scrolledTop: Boolean) {
        _toolbarHidden = scrolledTop
        _recyclerScrolledTopEvent.value = Event(scrolledTop)
    }

    enum class HomeMode { START, AROUND_ME, AROUND_ME_DETAIL }
}
