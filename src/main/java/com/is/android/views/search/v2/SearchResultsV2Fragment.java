/*
 * Runs one search over lines, stops and localities and merges the three answers into one list. A
 * query shorter than three trimmed characters cancels the presenters and shows the recents, which
 * are read on a single background thread and posted back to the main thread. A longer query sets
 * all three sections to null, shows a loading row and asks each presenter to filter. Each
 * presenter answers through its own view object, which stores its section and calls refresh to
 * rebuild the whole list. showingRecents keeps late answers from the other mode off the screen.
 */
package com.is.android.views.search.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.is.android.R;
import com.is.android.domain.network.location.Locality;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.base.BaseFragment;
import com.is.android.views.base.behaviour.SearchableFragmentBehaviour;
import com.is.android.views.schedules.SchedulesTabFragment;
import com.is.android.views.schedules.base.IScheduleAdapterItem;
import com.is.android.views.schedules.base.RecentItemsManager;
import com.is.android.views.schedules.base.RecentMenuInteractionListener;
import com.is.android.views.schedules.base.ScheduleAdapterItem;
import com.is.android.views.schedules.base.ScheduleDelegationAdapter;
import com.is.android.views.schedules.base.ScheduleEmptySearchDelegate;
import com.is.android.views.schedules.base.ScheduleLoadingDelegate;
import com.is.android.views.schedules.base.ScheduleSearchDelegate;
import com.is.android.views.schedules.base.ScheduleTitleSectionDelegate;
import com.is.android.views.schedules.base.SchedulesItemClickReceiver;
import com.is.android.views.schedules.lines.v2.ILinesView;
import com.is.android.views.schedules.lines.v2.LinesAdapterItem;
import com.is.android.views.schedules.lines.v2.LinesDelegate;
import com.is.android.views.schedules.lines.v2.LinesFragment;
import com.is.android.views.schedules.lines.v2.LinesPresenter;
import com.is.android.views.schedules.localities.ILocalitiesView;
import com.is.android.views.schedules.localities.LocalitiesAdapterItem;
import com.is.android.views.schedules.localities.LocalitiesDelegate;
import com.is.android.views.schedules.localities.LocalitiesPresenter;
import com.is.android.views.schedules.localities.LocalityDetailFragment;
import com.is.android.views.schedules.stops.v2.IStopsView;
import com.is.android.views.schedules.stops.v2.StopsAdapterItem;
import com.is.android.views.schedules.stops.v2.StopsDelegate;
import com.is.android.views.schedules.stops.v2.StopsFragment;
import com.is.android.views.schedules.stops.v2.StopsPresenter;
import com.calberio.data.transport.Modes;
import com.calberio.sdk.tools.KeyboardTools;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Searches lines, stops and localities at once (the multi-search tab of the schedules). Without a
 * query of at least three characters it lists the recent lines, stops and localities; a search
 * shows one section per kind, filled as each answer arrives.
 */
public class SearchResultsV2Fragment extends BaseFragment
        implements MaterialSearchView.OnQueryTextListener, MaterialSearchView.SearchViewListener,
        androidx.appcompat.widget.SearchView.OnQueryTextListener, androidx.appcompat.widget.SearchView.OnCloseListener,
        SchedulesItemClickReceiver, RecentMenuInteractionListener {

    /**
     * Checked against the trimmed query, so "  ab " is too short and "abc" starts a search.
     */
    private static final int MIN_QUERY_LENGTH = 3;
    private static final String CONTEXT_LINES = "PT_SCHEDULES_LINES_V1";
    private static final String CONTEXT_STOPS = "PT_SCHEDULES_STOPAREAS_V1";

    private RecyclerView recyclerView;
    private ScheduleDelegationAdapter<IScheduleAdapterItem> adapter;
    /**
     * A single thread runs the recents reads one after another; onDestroy shuts it down.
     */
    private final ExecutorService recentsExecutor = Executors.newSingleThreadExecutor();
    /**
     * Results of the background read are posted here, so the adapter is only touched on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LinesPresenter linesPresenter;
    private StopsPresenter stopsPresenter;
    private LocalitiesPresenter localitiesPresenter;

    /**
     * The rows of each section, null while its search runs.
     */
    @Nullable
    private List<? extends IScheduleAdapterItem> lineItems = Collections.emptyList();
    @Nullable
    private List<? extends IScheduleAdapterItem> stopItems = Collections.emptyList();
    @Nullable
    private List<? extends IScheduleAdapterItem> localityItems = Collections.emptyList();
    /**
     * The trimmed query, or null while recents are shown; it is copied into each new row and
     * passed to the adapter as its filter text.
     */
    private String query;
    /**
     * True while recents are on screen; refresh and the recents callback both check it, and each
     * drops an answer that belongs to the other mode.
     */
    private boolean showingRecents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search behaviour is never
        // installed.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_results_v2_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_search_results);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set here before the presenters exist, so the null-adapter check in
        // setSearchQuery also covers presenters that are not created yet.
        setRecyclerView();

        linesPresenter = new LinesPresenter(CONTEXT_LINES, true);
        linesPresenter.attachView(linesView);
        stopsPresenter = new StopsPresenter(CONTEXT_STOPS, true);
        stopsPresenter.attachView(stopsView);
        localitiesPresenter = new LocalitiesPresenter(true);
        localitiesPresenter.attachView(localitiesView);

        // Starts in recents mode; the three sections hold empty lists until a search begins.
        showRecents();
    }

    @Override
    public void onDestroy() {
        // shutdown lets a running read finish but accepts no new task.
        recentsExecutor.shutdown();
        super.onDestroy();
    }

    private void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AdapterDelegatesManager<List<IScheduleAdapterItem>> delegatesManager = new AdapterDelegatesManager<>();
        // The line, stop and locality delegates need the main activity for their click listeners;
        // under any other host activity no delegate for those rows is added.
        if (getActivity() instanceof MainCalbeRio) {
            MainCalbeRio main = (MainCalbeRio) getActivity();
            delegatesManager
                    .addDelegate(new LinesDelegate(LinesFragment.getLineClickListener(this, main),
                            LinesFragment.getLineMenuClickListener(main, this)))
                    .addDelegate(new StopsDelegate(StopsFragment.getStopClickListener(this, main),
                            StopsFragment.getStopMenuClickListener(main, this)))
                    .addDelegate(new LocalitiesDelegate(getLocalityClickListener(main),
                            StopsFragment.getStopMenuClickListener(main, this)));
        }
        // These four delegates are added for every host and draw the title, loading, search-prompt
        // and empty-search rows built below.
        delegatesManager
                .addDelegate(new ScheduleTitleSectionDelegate())
                .addDelegate(new ScheduleLoadingDelegate())
                .addDelegate(new ScheduleSearchDelegate(R.string.schedules_multisearch_search_text, R.drawable.ic_multi_map_around))
                .addDelegate(new ScheduleEmptySearchDelegate(R.string.schedules_multisearch_empty_search_text, R.drawable.ic_multi_map_around));
        adapter = new ScheduleDelegationAdapter<>(delegatesManager);
        recyclerView.setAdapter(adapter);
    }

    private View.OnClickListener getLocalityClickListener(MainCalbeRio main) {
        return v -> {
            // The locality comes from the clicked row's position; a stale or removed row gives
            // null, and the click does nothing.
            Locality locality = getLocalityFromAdapter(v);
            if (locality != null) {
                KeyboardTools.Companion.hideKeyboard(main);
                // Saved to recents before its detail opens, so it is listed the next time recents
                // are shown.
                RecentItemsManager.Companion.getInstance(v.getContext()).add(locality);
                LocalityDetailFragment.Companion.showFragment(main, locality);
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        // The behaviour ties the menu's search item to this fragment's query and close listeners.
        SearchableFragmentBehaviour searchableBehaviour = new SearchableFragmentBehaviour(this, menu, R.string.schedules_multisearch_hint);
        addBehaviour(searchableBehaviour);
    }

    /**
     * The query typed in the search view of the hosting screen.
     */
    public void setSearchQuery(String searchQuery) {
        // Before onViewCreated there is no adapter or presenter yet, so the query is ignored.
        if (adapter == null) {
            return;
        }
        // Null, blank or short input such as "ly" cancels any request in flight and returns to
        // recents.
        if (searchQuery == null || searchQuery.trim().length() < MIN_QUERY_LENGTH) {
            query = null;
            linesPresenter.cancelAPIRequest();
            stopsPresenter.cancelAPIRequest();
            localitiesPresenter.cancelAPIRequest();
            showRecents();
            return;
        }
        // Trimmed once here, so for the input " lyon " the rows and filter text carry "lyon".
        query = searchQuery.trim();
        // The mode is switched before refresh, which would otherwise return at once.
        showingRecents = false;
        // All three set to null mark every section as searching, so the refresh below shows only a
        // loading row.
        lineItems = null;
        stopItems = null;
        localityItems = null;
        refresh();
        // Each presenter answers through its own view object below; answers can come in any order,
        // and each one rebuilds the whole list.
        linesPresenter.filter(query);
        stopsPresenter.filter(query);
        localitiesPresenter.filter(query);
    }

    /**
     * Recent items are read from the database off the main thread.
     */
    private void showRecents() {
        showingRecents = true;
        // The manager is fetched on the main thread; only getAll runs on the executor.
        final RecentItemsManager recentItemsManager = RecentItemsManager.Companion.getInstance(requireContext());
        recentsExecutor.execute(() -> {
            List<ScheduleAdapterItem> recents = recentItemsManager.getAll();
            mainHandler.post(() -> {
                // If a search started while the read was running, showingRecents is false and this
                // result is dropped.
                if (!showingRecents || adapter == null) {
                    return;
                }
                List<IScheduleAdapterItem> items = new ArrayList<>(recents);
                // With no recents at all, a single search-prompt row is shown.
                if (items.isEmpty()) {
                    items.add(new ScheduleAdapterItem(ScheduleAdapterItem.TYPE_SEARCH));
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * Sections in the order lines, stops, localities; a loading row stands for the sections still
     * searched.
     */
    private void refresh() {
        if (showingRecents || adapter == null) {
            return;
        }
        List<IScheduleAdapterItem> items = new ArrayList<>();
        // Loading lasts while any section is null, and finished sections are shown above the
        // loading row: lines with 2 rows, stops still null and no localities gives a title, 2 line
        // rows, then the loading row.
        boolean loading = lineItems == null || stopItems == null || localityItems == null;
        addSection(items, R.string.schedules_tab_lines_title, lineItems);
        addSection(items, R.string.schedules_tab_stops_title, stopItems);
        addSection(items, R.string.schedules_tab_localities_title, localityItems);
        if (loading) {
            items.add(new ScheduleAdapterItem(ScheduleAdapterItem.TYPE_LOADING));
        } else if (items.isEmpty()) {
            items.add(new ScheduleAdapterItem(ScheduleAdapterItem.TYPE_EMPTY_SEARCH));
        }
        adapter.setFilterText(query);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private static void addSection(List<IScheduleAdapterItem> items, int titleRes, @Nullable List<? extends IScheduleAdapterItem> section) {
        // A null or empty section adds nothing, not even its title.
        if (section != null && !section.isEmpty()) {
            items.add(new ScheduleAdapterItem(ScheduleAdapterItem.TYPE_TITLE_SECTION, titleRes));
            items.addAll(section);
        }
    }

    /**
     * Maps each presenter callback to the lines section: results become rows, errors and empty
     * answers become an empty list, loading sets null, and every case calls refresh.
     */
    private final ILinesView linesView = new ILinesView() {
        @Override
        public void showLines(List<? extends Line> lines) {
            List<IScheduleAdapterItem> items = new ArrayList<>();
            for (Line line : lines) {
                // Each row takes the query as it stands when the answer arrives.
                items.add(new LinesAdapterItem(ScheduleAdapterItem.TYPE_LINE, line, line.getDisruptions(), null, query));
            }
            lineItems = items;
            refresh();
        }

        @Override
        public Modes getSelectedMode() {
            // No transport mode is selected in the multi-search.
            return null;
        }

        @Override
        public void showError(String message) {
            // An error hides the section instead of showing a message, and the section counts as
            // answered.
            lineItems = Collections.emptyList();
            refresh();
        }

        @Override
        public void showLoading() {
            // null puts the section back into the loading state.
            lineItems = null;
            refresh();
        }

        @Override
        public void showEmptySearch() {
            lineItems = Collections.emptyList();
            refresh();
        }

        @Override
        public void showEmptySearchResults() {
            lineItems = Collections.emptyList();
            refresh();
        }
    };

    /**
     * Same mapping as the lines view, applied to the stops section.
     */
    private final IStopsView stopsView = new IStopsView() {
        @Override
        public void showStopAreas(List<StopArea> stopAreas) {
            List<IScheduleAdapterItem> items = new ArrayList<>();
            for (StopArea stopArea : stopAreas) {
                items.add(new StopsAdapterItem(ScheduleAdapterItem.TYPE_STOP, stopArea, query));
            }
            stopItems = items;
            refresh();
        }

        @Override
        public void showError(String message) {
            stopItems = Collections.emptyList();
            refresh();
        }

        @Override
        public void showLoading() {
            stopItems = null;
            refresh();
        }

        @Override
        public void showEmptySearch() {
            stopItems = Collections.emptyList();
            refresh();
        }

        @Override
        public void showEmptySearchResults() {
            stopItems = Collections.emptyList();
            refresh();
        }
    };

    /**
     * Same mapping as the lines view, applied to the localities section.
     */
    private final ILocalitiesView localitiesView = new ILocalitiesView() {
        @Override
        public void showLocalities(List<Locality> localities) {
            List<IScheduleAdapterItem> items = new ArrayList<>();
            for (Locality locality : localities) {
                items.add(new LocalitiesAdapterItem(ScheduleAdapterItem.TYPE_LOCALITY, locality, query));
            }
            localityItems = items;
            refresh();
        }

        @Override
        public void showError(String message) {
            localityItems = Collections.emptyList();
            refresh();
        }

        @Override
        public void showLoading() {
            localityItems = null;
            refresh();
        }

        @Override
        public void showEmptySearch() {
            localityItems = Collections.emptyList();
            refresh();
        }

        @Override
        public void showEmptySearchResults() {
            localityItems = Collections.emptyList();
            refresh();
        }
    };

    @Nullable
    private IScheduleAdapterItem getItemForView(View view) {
        // The holder is found from any view inside a row, such as a menu button.
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
        if (holder == null || adapter == null || adapter.getItems() == null) {
            return null;
        }
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns -1 while the holder has no position, and the range check
        // turns that into null.
        return position >= 0 && position < adapter.getItems().size() ? adapter.getItems().get(position) : null;
    }

    @Nullable
    @Override
    public StopArea getStopFromAdapter(@NotNull View view) {
        IScheduleAdapterItem item = getItemForView(view);
        // Any other row type gives null, so each listener acts only on its own kind of row.
        return item instanceof StopsAdapterItem ? ((StopsAdapterItem) item).getStopArea() : null;
    }

    @Nullable
    @Override
    public Line getLineFromAdapter(@NotNull View view) {
        IScheduleAdapterItem item = getItemForView(view);
        return item instanceof LinesAdapterItem ? ((LinesAdapterItem) item).getLine() : null;
    }

    @Nullable
    @Override
    public Locality getLocalityFromAdapter(@NotNull View view) {
        IScheduleAdapterItem item = getItemForView(view);
        return item instanceof LocalitiesAdapterItem ? ((LocalitiesAdapterItem) item).getLocality() : null;
    }

    /**
     * Removes a recent line, stop or locality, then lists the recents again.
     */
    @Override
    public void onRemoveRecentClick(@NotNull View view, int position) {
        // A position outside the current list, or a missing list, is ignored.
        if (adapter == null || adapter.getItems() == null || position < 0 || position >= adapter.getItems().size()) {
            return;
        }
        IScheduleAdapterItem item = adapter.getItems().get(position);
        RecentItemsManager recentItemsManager = RecentItemsManager.Companion.getInstance(view.getContext());
        // Storage is updated only when the row's object is set; the row leaves the list either
        // way.
        if (item instanceof LinesAdapterItem && ((LinesAdapterItem) item).getLine() != null) {
            recentItemsManager.delete(((LinesAdapterItem) item).getLine());
        } else if (item instanceof StopsAdapterItem && ((StopsAdapterItem) item).getStopArea() != null) {
            recentItemsManager.delete(((StopsAdapterItem) item).getStopArea());
        } else if (item instanceof LocalitiesAdapterItem && ((LocalitiesAdapterItem) item).getLocality() != null) {
            recentItemsManager.delete(((LocalitiesAdapterItem) item).getLocality());
        }
        // The list is copied, changed and set again, and notifyItemRemoved updates only that row.
        List<IScheduleAdapterItem> items = new ArrayList<>(adapter.getItems());
        items.remove(position);
        adapter.setItems(items);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the search view's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change of text goes through setSearchQuery; text that becomes too short falls back
        // to recents.
        setSearchQuery(newText);
        return false;
    }

    @Override
    public boolean onClose() {
        // Closing clears the query, which brings back the recents; returning false lets the search
        // view close as usual.
        setSearchQuery(null);
        return false;
    }

    @Override
    public void onSearchViewShown() {
    }

    @Override
    public void onSearchViewClosed() {
        // The same reset runs when the material search view closes.
        setSearchQuery(null);
    }
}
