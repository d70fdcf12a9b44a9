/*
 * Shows the lines of a schedules tab or of a locality in a recycler built from adapter delegates,
 * swapping in one placeholder row for loading, error, search prompt or empty results. The
 * presenter is created in onViewCreated and attached to this view; it loads either the locality's
 * lines or the tab's lines and calls back into the show methods. Search text filters the adapter
 * locally, except when isLineModeSearchableOnly, where it goes to presenter.filter and the search
 * view opens as soon as the menu exists. A line click resolves the row's Line, stores it among
 * recents and opens its detail; recent rows offer a delete menu.
 */
package com.`is`.android.views.schedules.lines.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.data.transport.Modes
import com.calberio.sdk.tools.KeyboardTools
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.`is`.android.R
import com.`is`.android.components.bottomsheetmenu.BottomSheetMenu
import com.`is`.android.components.bottomsheetmenu.BottomSheetMenuItem
import com.`is`.android.components.itemdecoration.VerticalSpaceItemDecoration
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.base.BaseFragment
import com.`is`.android.views.base.behaviour.SearchableFragmentBehaviour
import com.`is`.android.views.schedules.SchedulesTabFragment
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.MenuClickListener
import com.`is`.android.views.schedules.base.RecentItemsManager
import com.`is`.android.views.schedules.base.RecentMenuInteractionListener
import com.`is`.android.views.schedules.base.ScheduleAdapterItem
import com.`is`.android.views.schedules.base.ScheduleEmptySearchDelegate
import com.`is`.android.views.schedules.base.ScheduleErrorDelegate
import com.`is`.android.views.schedules.base.ScheduleLoadingDelegate
import com.`is`.android.views.schedules.base.ScheduleSearchDelegate
import com.`is`.android.views.schedules.base.SchedulesItemClickReceiver
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.miguelcatalan.materialsearchview.MaterialSearchView
import androidx.appcompat.widget.SearchView

/**
 * Lines list of a schedules tab (all lines, or one mode), or the lines of a locality; the search
 * text filters it locally, or through the presenter when the mode is only searchable.
 */
class LinesFragment : BaseFragment(), ILinesView, MaterialSearchView.OnQueryTextListener,
    MaterialSearchView.SearchViewListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener,
    SchedulesItemClickReceiver, RecentMenuInteractionListener {

    /**
     * Read from the arguments in onCreate and only set there.
     */
    var mode: Modes? = null
        private set
    /**
     * Empty when the bundle lacks the key; null when there are no arguments at all.
     */
    private var contextType: String? = null
    private var localityId: String? = null
    /**
     * When false, no options menu is requested, so there is no search view and no search
     * filtering.
     */
    private var searchModeEnabled = true

    private lateinit var recyclerLines: RecyclerView
    private var linesAdapter: LinesAdapter<IScheduleAdapterItem>? = null
    private var presenter: LinesPresenter? = null
    private var searchableBehaviour: SearchableFragmentBehaviour? = null

    /**
     * One-item lists, reused: show replaces the whole adapter content with one of them.
     */
    private val loading = listOf(LinesAdapterItem(ScheduleAdapterItem.TYPE_LOADING))
    private val error = listOf(LinesAdapterItem(ScheduleAdapterItem.TYPE_ERROR))
    private val search = listOf(LinesAdapterItem(ScheduleAdapterItem.TYPE_SEARCH))
    private val emptySearch = listOf(LinesAdapterItem(ScheduleAdapterItem.TYPE_EMPTY_SEARCH))

    /**
     * On STIF networks the bus lines are only reached through a search.
     */
    val isLineModeSearchableOnly: Boolean
        get() = NetworkIds.isStif() && mode == Modes.BUS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            contextType = it.getString(SchedulesTabFragment.TAB_CONTEXT, "")
            localityId = it.getString(KEY_LOCALITY_ID)
            searchModeEnabled = it.getBoolean(KEY_SEARCH_MODE_ENABLED, true)
            // Stored by name in newInstance, so Modes.BUS round-trips as "BUS". A null mode stays
            // null, and an unknown name makes valueOf throw.
            mode = it.getString(KEY_MODE)?.let { name -> Modes.valueOf(name) }
        }
        setHasOptionsMenu(searchModeEnabled)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.schedules_lines_fragment, container, false)
        recyclerLines = view.findViewById(R.id.recycleLines)
        recyclerLines.addItemDecoration(VerticalSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_8)))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before the presenter starts, because the presenter's callbacks
        // write into linesAdapter and do nothing while it is null.
        setRecyclerView()
        // The presenter gets the search-only flag, computed from the mode read in onCreate.
        val linesPresenter = LinesPresenter(contextType, isLineModeSearchableOnly)
        presenter = linesPresenter
        linesPresenter.attachView(this)
        val locality = localityId
        // A locality id selects the locality request; otherwise the presenter loads the tab's
        // lines.
        if (locality != null) linesPresenter.getLinesFromLocalityAPI(locality) else linesPresenter.init()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search, menu)
        // Registered with the base fragment through addBehaviour.
        searchableBehaviour = SearchableFragmentBehaviour(this, menu, R.string.schedules_search_line_hint).also {
            addBehaviour(it)
        }
        // Search-only modes open the search at once, because their lines are only reached through
        // it.
        if (isLineModeSearchableOnly) openSearchView()
    }

    fun openSearchView() {
        searchableBehaviour?.show()
    }

    private fun setRecyclerView() {
        // A host other than MainCalbeRio leaves the adapter null, so every show call becomes a
        // no-op.
        val activity = activity as? MainCalbeRio ?: return
        recyclerLines.layoutManager = LinearLayoutManager(activity)
        val delegatesManager = AdapterDelegatesManager<List<IScheduleAdapterItem>>()
        delegatesManager
            .addDelegate(LinesDelegate(getLineClickListener(this, activity), getLineMenuClickListener(activity, this)))
            .addDelegate(ScheduleErrorDelegate(R.string.schedules_lines_error_text, R.drawable.ic_lines))
            .addDelegate(ScheduleLoadingDelegate())
            .addDelegate(ScheduleSearchDelegate(R.string.schedules_lines_search_text, R.drawable.ic_lines))
            .addDelegate(ScheduleEmptySearchDelegate(R.string.schedules_lines_empty_search_text, R.drawable.ic_lines))
        linesAdapter = LinesAdapter(delegatesManager, this)
        recyclerLines.adapter = linesAdapter
    }

    private fun show(items: List<IScheduleAdapterItem>) {
        linesAdapter?.let {
            it.setItems(items)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Lines go through setLines, not setItems, each wrapped with its disruptions.
     */
    override fun showLines(lines: List<Line>) {
        linesAdapter?.let { adapter ->
            adapter.setLines(lines.map { LinesAdapterItem(ScheduleAdapterItem.TYPE_LINE, it, it.disruptions) })
            adapter.notifyDataSetChanged()
        }
    }

    override fun getSelectedMode(): Modes? = mode

    override fun showLoading() = show(loading)

    /**
     * The message is not used; the generic error row is shown.
     */
    override fun showError(message: String?) = show(error)

    /**
     * Shows the search prompt row; showEmptySearchResults below shows the no-results row.
     */
    override fun showEmptySearch() = show(search)

    override fun showEmptySearchResults() = show(emptySearch)

    /**
     * Returning false leaves submit to the search view's default handling.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        // Empty or null text clears the filter in the same way as closing the search.
        if (newText.isNullOrEmpty()) {
            clearFilter()
            return false
        }
        // Search-only modes ask the server; the others filter the loaded list.
        if (isLineModeSearchableOnly) {
            presenter?.filter(newText)
        } else {
            linesAdapter?.let {
                // The text is stored on the adapter and then passed to its Filter, which runs the
                // filtering.
                it.filterText = newText
                it.filter.filter(newText)
            }
        }
        return false
    }

    override fun onClose(): Boolean {
        clearFilter()
        return false
    }

    override fun onSearchViewShown() {
    }

    override fun onSearchViewClosed() {
        clearFilter()
    }

    /**
     * Mirrors onQueryTextChange: null goes to the presenter, an empty string to the adapter.
     */
    private fun clearFilter() {
        if (isLineModeSearchableOnly) {
            presenter?.filter(null)
        } else {
            linesAdapter?.let {
                it.filterText = ""
                it.filter.filter("")
            }
        }
    }

    override fun getLineFromAdapter(view: View): Line? {
        val holder = recyclerLines.findContainingViewHolder(view) ?: return null
        val position = holder.adapterPosition
        // NO_POSITION appears while a row is being removed or is not yet laid out; no line is
        // returned then.
        if (position == RecyclerView.NO_POSITION) return null
        // Placeholder rows are not LinesAdapterItem, or carry no line, and yield null.
        return (linesAdapter?.getItem(position) as? LinesAdapterItem)?.line
    }

    override fun onRemoveRecentClick(view: View, adapterPosition: Int) {
        // Rows that are not line items, or an adapter that is null, are ignored.
        val item = linesAdapter?.getItem(adapterPosition) as? LinesAdapterItem ?: return
        item.line?.let { RecentItemsManager.getInstance(view.context).delete(it) }
    }

    companion object {
        private const val KEY_MODE = "mode"
        private const val KEY_LOCALITY_ID = "locality_id"
        private const val KEY_SEARCH_MODE_ENABLED = "search_mode_enabled"

        @JvmStatic
        fun newInstance(mode: Modes?, contextType: String?): LinesFragment = LinesFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_MODE, mode?.name)
                putString(SchedulesTabFragment.TAB_CONTEXT, contextType)
            }
        }

        /**
         * A click hides the keyboard, records the line among recents and opens the line detail.
         */
        @JvmStatic
        fun getLineClickListener(receiver: SchedulesItemClickReceiver, activity: MainCalbeRio) =
            View.OnClickListener { v ->
                receiver.getLineFromAdapter(v)?.let { line ->
                    KeyboardTools.hideKeyboard(activity)
                    // The line is stored among recents before its detail opens.
                    RecentItemsManager.getInstance(v.context).add(line)
                    LineDetailTabFragment.showFragment(activity, line)
                }
            }

        /**
         * The menu of a recent line offers only delete.
         */
        @JvmStatic
        fun getLineMenuClickListener(activity: AppCompatActivity, listener: RecentMenuInteractionListener) =
            object : MenuClickListener {
                override fun onMenuClick(view: View, adapterPosition: Int) {
                    // The delete action uses the position captured when the menu was opened.
                    BottomSheetMenu.show(activity, listOf(BottomSheetMenuItem(R.drawable.ic_delete_black_24dp, R.string.delete) {
                        listener.onRemoveRecentClick(view, adapterPosition)
                    }))
                }
            }
    }
}
