/*
 * Shows a disruption board in a RecyclerView whose row types are handled by adapter delegates,
 * with a MultiStateView for the loading, empty and error states, pull-to-refresh and a
 * current/future time filter. Three view models work in a chain. The favourite lines are fetched
 * first. When they arrive, load either asks DisruptionBoardLineViewModel for every line's
 * disruptions or initialises DisruptionsStatesViewModel directly, and board-line results also end
 * in that init. The states view model then publishes a view state, rendered into the adapter, and
 * commands that open a line detail or a sub-network's disruption list.
 */
package com.`is`.android.views.disruptions.states

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.Status
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.`is`.android.R
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.disruptions.DisruptionsTimeFilterLayout
import com.`is`.android.views.disruptions.linedisruptionsv2.LineDisruptionsV2Fragment
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesBusDisruptionAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesFavLineDisruptionsAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesLinesErrorAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesLinesFlowAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesSectionAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesSubNetworkDisruptionAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesSubNetworkSectionAdapterDelegate
import com.`is`.android.views.disruptions.states.boardline.DisruptionBoardLineViewModel
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.viewmodel.FavoriteLineDisruptionViewModel
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.kennyc.view.MultiStateView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Disruption board tab: the state of every line (or sub-network), with the favourite lines on top
 * and a now / soon filter. The lines board first loads every line's disruptions.
 */
class DisruptionsStatesFragment : Fragment(),
    DisruptionsStatesLinesFlowAdapterDelegate.OnLineClickListener,
    DisruptionsStatesSubNetworkDisruptionAdapterDelegate.OnSubNetworkClickListener {

    private val viewModel: DisruptionsStatesViewModel by viewModel()
    private val favoriteLineViewModel: FavoriteLineDisruptionViewModel by viewModel()
    private val boardLineViewModel: DisruptionBoardLineViewModel by viewModel()

    private lateinit var adapter: DisruptionsStatesAdapter
    private lateinit var multiStateView: MultiStateView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var timeFilterLayout: DisruptionsTimeFilterLayout
    /**
     * Latest finished favourites result, kept so board lines arriving later, or after a refresh,
     * can be combined with it. It stays null until the first non-loading result.
     */
    private var favoriteLines: Resource<List<IFavoriteLine<Any>>>? = null

    /**
     * Lazy, so the arguments are read on first use rather than at construction. A missing argument
     * falls back to BOARD_STATES, while an unknown name makes valueOf throw.
     */
    private val boardType: DisruptionBoardType by lazy {
        DisruptionBoardType.valueOf(arguments?.getString(ARGS_BOARD_TYPE) ?: DisruptionBoardType.BOARD_STATES.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.disruptions_states_fragment, container, false)
        multiStateView = view.findViewById(R.id.multi_state_view)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        timeFilterLayout = view.findViewById(R.id.disruption_time_filter_layout)

        val activity = requireActivity()
        // Each delegate handles one row model type. The two delegates given this fragment forward
        // line and sub-network taps to onBoardLineClicked and onSubNetworkClicked.
        val delegatesManager = AdapterDelegatesManager<List<DisruptionsStatesAdapterInterface>>()
            .addDelegate(DisruptionsStatesSectionAdapterDelegate(inflater))
            .addDelegate(DisruptionsStatesLinesFlowAdapterDelegate(inflater, this))
            .addDelegate(DisruptionsStatesLinesErrorAdapterDelegate(inflater))
            .addDelegate(DisruptionsStatesBusDisruptionAdapterDelegate(activity))
            .addDelegate(DisruptionsStatesFavLineDisruptionsAdapterDelegate(activity))
            .addDelegate(DisruptionsStatesSubNetworkSectionAdapterDelegate(activity))
            .addDelegate(DisruptionsStatesSubNetworkDisruptionAdapterDelegate(activity, this))
        // Starts with no rows; rows arrive only through viewState.
        adapter = DisruptionsStatesAdapter(delegatesManager, emptyList())
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DisruptionsStatesFragment.adapter
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before any load, so the view model knows which board to build when init or refresh
        // runs.
        viewModel.currentDisruptionType = boardType
        // Each new view starts on the current-disruptions filter. Later changes pass
        // isCurrentChecked to the view model rather than the callback's own arguments.
        timeFilterLayout.checkItem(true)
        timeFilterLayout.setOnCheckedChangeListener { _, _ ->
            viewModel.onCurrentFilterCheckChanged(timeFilterLayout.isCurrentChecked)
        }
        refreshLayout.setOnRefreshListener { refresh() }
        // Safe call: the layout may not contain a retry button.
        view.findViewById<TextView>(R.id.retry_button)?.setOnClickListener { refresh() }

        // The spinner shows only while loading. SUCCESS replaces every row and picks the empty
        // view when there are no rows. ERROR shows the error view even over existing rows. Any
        // other status shows the loading view only when no rows are on screen, so a refresh keeps
        // the old rows visible.
        viewModel.viewState.observe(viewLifecycleOwner, Observer { state ->
            refreshLayout.isRefreshing = state.lceItems.status == Status.LOADING
            when (state.lceItems.status) {
                Status.SUCCESS -> {
                    adapter.items = state.lceItems.data ?: emptyList()
                    adapter.notifyDataSetChanged()
                    multiStateView.viewState = if (adapter.itemCount == 0) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT
                }
                Status.ERROR -> multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
                else -> if (adapter.itemCount == 0) multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING
            }
        })
        // Commands are dropped when the host activity is not a MainCalbeRio.
        viewModel.command.observe(viewLifecycleOwner, Observer { command ->
            val main = activity as? MainCalbeRio ?: return@Observer
            when (command) {
                is DisruptionsStatesViewModel.Command.DisplayLineDetail ->
                    LineDetailTabFragment.showFragment(main, command.line, null, command.tabPos, command.currentFilter, command.disruptions)
                is DisruptionsStatesViewModel.Command.DisplaySubNetworkDisruptions -> {
                    main.navController.navigate(LineDisruptionsV2Fragment.newInstance(null, command.currentFilter, command.disruptions, null))
                    // The activity title is taken from the command after navigating.
                    main.title = command.actTitle
                }
            }
        })
        // A failed load arrives here as null and is passed on unchanged. Every emission, including
        // those from refresh, rebuilds the board with the filter's current state and the stored
        // favourites.
        boardLineViewModel.boardLines.observe(viewLifecycleOwner, Observer {
            viewModel.boardLinesDisruptions = it
            viewModel.init(timeFilterLayout.isCurrentChecked, favoriteLines)
        })
        // LOADING emissions are skipped, so load runs only once a result, success or error, is in.
        // The cast assumes the list's element type.
        @Suppress("UNCHECKED_CAST")
        favoriteLineViewModel.favoriteLines.observe(viewLifecycleOwner, Observer { resource ->
            if (resource.status == Status.LOADING) return@Observer
            favoriteLines = resource as Resource<List<IFavoriteLine<Any>>>
            load()
        })
        // Starts the chain: favourites, then load, then the board. It runs on each onViewCreated.
        favoriteLineViewModel.refreshFavoriteLines()
    }

    /**
     * On a lines board, init is left to the boardLines observer, which runs once the lines are
     * loaded.
     */
    private fun load() {
        if (boardType.isBoardLines()) {
            boardLineViewModel.loadBoardLines()
        } else {
            viewModel.init(timeFilterLayout.isCurrentChecked, favoriteLines)
        }
    }

    /**
     * Favourites are not reloaded here. On a lines board, the new result re-runs init with the
     * stored favourites.
     */
    private fun refresh() {
        if (boardType.isBoardLines()) boardLineViewModel.loadBoardLines() else viewModel.refreshDisruptionsBoardFromApi()
    }

    override fun onBoardLineClicked(line: Line) {
        viewModel.onBoardLineClicked(line)
    }

    override fun onSubNetworkClicked(subNetworkId: String) {
        viewModel.onSubNetworkClicked(subNetworkId)
    }

    companion object {
        private const val ARGS_BOARD_TYPE = "board_type"

        fun newInstance(boardType: DisruptionBoardType): DisruptionsStatesFragment =
            DisruptionsStatesFragment().apply {
                arguments = Bundle().apply { putString(ARGS_BOARD_TYPE, boardType.name) }
            }
    }
}
