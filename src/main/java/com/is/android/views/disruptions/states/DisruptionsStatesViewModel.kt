/*
 * Drives the disruptions screen. It loads a disruptions board, then favourite-line disruptions,
 * and publishes the adapter items as a loading, success or error Resource in viewState. init
 * stores the favourites and calls refreshDisruptionsBoardFromApi, which picks the sub-network
 * board, a stored lines response or the per-line board, by network and currentDisruptionType. The
 * managers report back through onDisruptionsBoardAPISuccess or onDisruptionsBoardAPIError; success
 * leads into refreshFavDisruptionsFromAPI, which builds the items with getAdapterItems. Navigation
 * goes out through command, and the tag manager reads the current filter through the Trackable
 * overrides.
 */
package com.`is`.android.views.disruptions.states

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.data.transport.Modes
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.calberio.sdk.managers.network.ISApiError
import com.calberio.tagmanager.interfaces.Trackable
import com.calberio.tagmanager.tags.BaseTag
import com.calberio.tagmanager.tags.ISTag
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.domain.LineTimeSortedLinesDisruptionsResponse
import com.`is`.android.domain.LinesDisruptionsResponse
import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.views.disruptions.states.factory.DisruptionsBoardStatesAdapterItemFactory
import com.`is`.android.views.disruptions.states.factory.DisruptionsSubNetworkBoardStatesAdapterItemFactory
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * True only for BOARD_LINES; every other type is treated as a states board.
 */
fun DisruptionBoardType.isBoardLines(): Boolean = this == DisruptionBoardType.BOARD_LINES

class DisruptionsStatesViewModel(app: Application) : AndroidViewModel(app), Trackable, DisruptionsBoardManager.DisruptionsBoardApiCallback {

    /**
     * currentFilter true means current disruptions and false means future ones; lceItems carries
     * the loading, success or error state.
     */
    data class DisruptionsStatesViewState(
        val currentFilter: Boolean = true,
        val lceItems: Resource<List<DisruptionsStatesAdapterInterface>>
    )

    /**
     * Navigation requests, each carrying the filter and the disruptions to show.
     */
    sealed class Command {
        class DisplaySubNetworkDisruptions(
            val currentFilter: Boolean,
            val disruptions: TimeSortedLinesDisruptions,
            val actTitle: String
        ) : Command()

        class DisplayLineDetail(
            val line: Line,
            val tabPos: Int,
            val currentFilter: Boolean,
            val disruptions: TimeSortedLinesDisruptions
        ) : Command()
    }

    /**
     * Commands go out here, kept apart from viewState.
     */
    val command = SingleLiveEvent<Command>()

    private var mutableViewState: MutableLiveData<DisruptionsStatesViewState> = MutableLiveData()
    val viewState: LiveData<DisruptionsStatesViewState>
        get() = mutableViewState

    /**
     * Returns the stored state. When none exists yet, it stores a loading state with the current
     * filter, so every copy call has a base.
     */
    private fun currentViewState(): DisruptionsStatesViewState {
        return mutableViewState.value ?: DisruptionsStatesViewState(
            lceItems = Resource.loading(null),
            currentFilter = true
        ).also { mutableViewState.value = it }
    }

    /**
     * Managers and factories are created on first use.
     */
    private val disruptionsBoardManager by lazy { DisruptionsBoardManager() }
    private val disruptionsBoardStatesAdapterItemFactory by lazy { DisruptionsBoardStatesAdapterItemFactory() }

    private val disruptionsSubNetworkBoardManager by lazy { DisruptionsSubNetworkBoardManager() }
    private val disruptionsSubNetworkBoardStatesAdapterItemFactory by lazy { DisruptionsSubNetworkBoardStatesAdapterItemFactory() }

    /**
     * Chooses the board source in refreshDisruptionsBoardFromApi and the item factory in
     * getAdapterItems; both read this value, so changing it between a request and its result mixes
     * the two.
     */
    var currentDisruptionType: DisruptionBoardType = DisruptionBoardType.BOARD_STATES

    /**
     * Lines response set from outside. It is used only in BOARD_LINES mode, where it is replayed
     * instead of fetched.
     */
    var boardLinesDisruptions: LinesDisruptionsResponse? = null
    /**
     * Null means no favourites were given, which skips the favourite disruptions request.
     */
    private var favLines: Resource<List<IFavoriteLine<Any>>>? = null

    /**
     * Reset to null before each favourite request, so items built after a failure carry no
     * favourite disruptions.
     */
    private var favDisruptionsResponse: LineTimeSortedLinesDisruptionsResponse? = null

    /**
     * Sets loading with the chosen filter and starts the board refresh; favLines must be stored
     * before the refresh because the success chain reads it.
     */
    fun init(current: Boolean,
             favorites: Resource<List<IFavoriteLine<Any>>>?) {
        this.favLines = favorites
        mutableViewState.value = currentViewState().copy(
                lceItems = Resource.loading(null),
                currentFilter = current
        )

        refreshDisruptionsBoardFromApi()
    }

    /**
     * Rebuilds the items from stored data for the new filter without a request, then tracks a page
     * view and a now or soon tag.
     */
    fun onCurrentFilterCheckChanged(current: Boolean) {
        mutableViewState.value = currentViewState().copy(
                lceItems = Resource.success(getAdapterItems(current, favLines?.data)),
                currentFilter = current
        )

        ISApp.tagManager.track(this, "", "page")
        val tagName =
            if (current) "trafic-now" else "trafic-soon"
        ISApp.tagManager.track(tagName, null, null, false)
    }

    fun onBoardLineClicked(line: Line) {
        // RER and both train modes share one tag, metro and tramway each have their own, and any
        // other mode sends no tag.
        val tagName =
                if (line.mode == Modes.RER.mode
                        || line.mode == Modes.TRAIN.mode
                        || line.mode == Modes.TRAIN_RAPIDTRANSIT.mode) { "trafic-train" }
                else if (line.mode == Modes.METRO.mode) { "trafic-metro" }
                else if (line.mode == Modes.TRAMWAY.mode) { "trafic-tram" }
                else null
        tagName?.let {
            ISApp.tagManager.track(it, null, null, false)
        }

        // Navigation happens only when the board holds an entry for this line; otherwise the click
        // does nothing beyond tracking.
        val disruptions = disruptionsBoardManager.getBoardDisruptionsForLine(line)
        disruptions?.let { timeSortedDisruptions ->
            command.value = Command.DisplayLineDetail(line, LineDetailTabFragment.TAB_POS_DISRUPTIONS, currentViewState().currentFilter, timeSortedDisruptions)
        }
    }
    /**
     * Both lookups must succeed on the stored sub-network response; a missing response, id or
     * disruptions list sends no command.
     */
    fun onSubNetworkClicked(subNetworkId: String) {
        disruptionsSubNetworkBoardManager.subNetworksLinesDisruptionsRaw?.getSubNetwork(subNetworkId)?.let { subNetwork ->
            disruptionsSubNetworkBoardManager.subNetworksLinesDisruptionsRaw?.getTimeSortedDisruptionsForSubNetwork(subNetwork)
                ?.let { timeSortedDisruptions ->
                    command.value = Command.DisplaySubNetworkDisruptions(currentViewState().currentFilter, timeSortedDisruptions, subNetwork.name)
                }
        }
    }

    fun refreshDisruptionsBoardFromApi() {
        // Loading is set before the request starts, so a manager that calls back synchronously
        // leaves its success or error result in place.
        mutableViewState.value = currentViewState().copy(
                lceItems = Resource.loading(null)
        )
        // Branch order matters. Sub-network networks use the sub-network API unless in BOARD_LINES
        // mode. BOARD_LINES replays boardLinesDisruptions without a request and does nothing when
        // it is null, which leaves the state at loading. Everything else fetches the per-line
        // board.
        when {
            useSubNetworkApi() && !currentDisruptionType.isBoardLines() ->
                disruptionsSubNetworkBoardManager.fetchSubNetworksDisruptionsBoard(this)
            currentDisruptionType.isBoardLines() -> boardLinesDisruptions?.let {
                disruptionsBoardManager.onDisruptionsBoardAPISuccess(this, it)
            }
            else -> disruptionsBoardManager.fetchDisruptionsBoard(this)
        }
    }

    /**
     * Every network except the one isStif identifies uses the sub-network board.
     */
    private fun useSubNetworkApi() = !NetworkIds.isStif()

    override fun onDisruptionsBoardAPISuccess() {
        refreshFavDisruptionsFromAPI()
    }

    /**
     * Any failure is reported as a 500 error with the exception message as both messages and no
     * items.
     */
    override fun onDisruptionsBoardAPIError(exception: Exception) {
        mutableViewState.value = currentViewState().copy(
                lceItems = Resource.error(
                        ISApiError(500, exception.message, exception.message),
                        null
                )
        )
    }

    private fun refreshFavDisruptionsFromAPI() {
        favDisruptionsResponse = null
        // Shared by every outcome, so items always follow; it reads the filter when it runs, not
        // when the request was sent.
        val updateViewStateItems = {
            mutableViewState.value = currentViewState().copy(
                lceItems = Resource.success(getAdapterItems(currentViewState().currentFilter, favLines?.data))
            )
        }
        // Without favourites there is nothing to request, so the items are built at once.
        if (favLines == null) {
            updateViewStateItems()
        } else {
            val firstCallback: Callback<LineTimeSortedLinesDisruptionsResponse> = object : Callback<LineTimeSortedLinesDisruptionsResponse> {
                override fun success(lineTimeSortedLinesDisruptionsResponse: LineTimeSortedLinesDisruptionsResponse,
                                     response: Response) {
                    this@DisruptionsStatesViewModel.favDisruptionsResponse = lineTimeSortedLinesDisruptionsResponse
                    updateViewStateItems()
                }

                // A failed favourite request still shows the board, only without favourite
                // disruptions.
                override fun failure(error: RetrofitError) {
                    updateViewStateItems()
                }
            }

            // Sends all favourite ids in one call as varargs; favourites with null data send zero
            // ids.
            Contents.get().linesDisruptionManager
                    .getSpecificLinesDisruptions(firstCallback, *(favLines?.data ?: emptyList()).map { it.id }.toTypedArray())
        }
    }

    private fun getAdapterItems(currentFilter: Boolean,
                                favLines: List<IFavoriteLine<Any>>?): List<DisruptionsStatesAdapterInterface> {
        // Favourite disruptions already filtered for current or future, or null when none were
        // loaded.
        val filteredLineTimeSortedLinesDisruptions = favDisruptionsResponse?.getFilteredDisruptions(currentFilter)
        return when {
            useSubNetworkApi() && !currentDisruptionType.isBoardLines() ->
                disruptionsSubNetworkBoardStatesAdapterItemFactory.getAdapterItems(disruptionsSubNetworkBoardManager.subNetworksLinesDisruptionsRaw,
                    favLines,
                    filteredLineTimeSortedLinesDisruptions,
                    currentFilter)
            // Uses the stored response's disruptions rather than the manager's board; with no
            // response the result falls through to an empty list.
            currentDisruptionType.isBoardLines() ->
                boardLinesDisruptions?.disruptions?.let {
                    disruptionsBoardStatesAdapterItemFactory.getAllLinesAdapterItems(
                        it,
                        favLines,
                        filteredLineTimeSortedLinesDisruptions,
                        currentFilter)
                }
            else -> disruptionsBoardStatesAdapterItemFactory.getAdapterItems(
                    disruptionsBoardManager.getBoardDisruptions(currentFilter),
                    favLines,
                    filteredLineTimeSortedLinesDisruptions,
                    currentFilter)
        } ?: emptyList()
    }

    /**
     * The page name depends only on the current filter; the mapped argument is ignored.
     */
    override fun getMapped(mapped: String): String {
        return "IT_accueil_${if (currentViewState().currentFilter) "maintenant" else "a_venir"}"
    }

    /**
     * Two tags: a fixed chapter1 and a chapter2 that follows the filter.
     */
    override fun getContext(key: String, type: String): List<ISTag<*>> {
        return arrayListOf<ISTag<*>>().apply {
            add(BaseTag("chapter1", "info_trafic"))
            add(BaseTag("chapter2", if (currentViewState().currentFilter) "maintenant" else "a_venir"))
        }
    }

}
