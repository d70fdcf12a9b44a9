/*
 * Shows the schedules stop list in a RecyclerView and lets the user search it, open a stop's next
 * departures, or open a menu on a row. onViewCreated builds the adapter with one delegate per row
 * kind and then attaches a StopsPresenter, which drives the screen through the IStopsView methods.
 * showStopAreas fills in real stops, while the loading, error, search prompt and empty result
 * states each swap in a prebuilt one-item list. Query callbacks from either search view interface
 * go to the adapter's filter, and row clicks resolve back to a StopArea through the view holder's
 * adapter position.
 */
package com.is.android.views.schedules.stops.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.sdk.tools.KeyboardTools;
import com.is.android.R;
import com.is.android.components.bottomsheetmenu.BottomSheetMenu;
import com.is.android.components.bottomsheetmenu.BottomSheetMenuItem;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.Locality;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.base.BaseFragment;
import com.is.android.views.base.behaviour.SearchableFragmentBehaviour;
import com.is.android.views.schedules.base.IScheduleAdapterItem;
import com.is.android.views.schedules.base.MenuClickListener;
import com.is.android.views.schedules.base.RecentItemsManager;
import com.is.android.views.schedules.base.RecentMenuInteractionListener;
import com.is.android.views.schedules.base.ScheduleAdapterItem;
import com.is.android.views.schedules.base.ScheduleEmptySearchDelegate;
import com.is.android.views.schedules.base.ScheduleErrorDelegate;
import com.is.android.views.schedules.base.ScheduleLoadingDelegate;
import com.is.android.views.schedules.base.ScheduleSearchDelegate;
import com.is.android.views.schedules.base.SchedulesItemClickReceiver;
import com.is.android.views.schedules.nextdepartures.NextDeparturesNavigationHelper;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class StopsFragment extends BaseFragment
        implements MaterialSearchView.OnQueryTextListener, MaterialSearchView.SearchViewListener,
        androidx.appcompat.widget.SearchView.OnQueryTextListener,
        IStopsView, androidx.appcompat.widget.SearchView.OnCloseListener,
        SchedulesItemClickReceiver, RecentMenuInteractionListener {

    /**
     * Assigned in onCreateView; the methods that use it expect the view to exist by then.
     */
    RecyclerView recyclerStops;

    private StopsAdapter<IScheduleAdapterItem> stopsAdapter;
    /**
     * Holds the "tab_context" argument, or "" when that key is missing, and stays null when the
     * fragment has no arguments at all; it is passed to the presenter.
     */
    private String contextType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search behaviour is never
        // created.
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments == null) return;

        contextType = arguments.getString("tab_context", "");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedules_stops_fragment, container, false);
        recyclerStops = view.findViewById(R.id.recycleStops);

        int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);
        recyclerStops.addItemDecoration(new VerticalSpaceItemDecoration(padding));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        // Kept in a field so openSearchView can reach it; it only exists once the options menu has
        // been built.
        searchableBehaviour = new SearchableFragmentBehaviour(this, menu, R.string.schedules_search_stop_hint);
        addBehaviour(searchableBehaviour);
        // Uses the same setting that puts StopsFilter in remote mode, so in that mode the search
        // field opens straight away.
        if (NetworkIds.isRemoteStopAreas()) {
            openSearchView();
        }
    }

    private SearchableFragmentBehaviour searchableBehaviour;

    private void openSearchView() {
        if (searchableBehaviour != null) {
            searchableBehaviour.show();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRecycleView();
        // setRecycleView runs first so the adapter and the one-item state lists exist before the
        // presenter is given this view and initialised.
        StopsPresenter presenter = new StopsPresenter(contextType, false);
        presenter.attachView(this);
        presenter.init();
    }

    private List<StopsAdapterItem> loading;
    private List<StopsAdapterItem> error;
    private List<StopsAdapterItem> search;
    private List<StopsAdapterItem> emptySearch;

    private void setRecycleView() {
        FragmentActivity activity = getActivity();
        // Without an activity nothing is built and stopsAdapter stays null, which the query and
        // close handlers check for.
        if (activity == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerStops.setLayoutManager(linearLayoutManager);

        AdapterDelegatesManager<List<IScheduleAdapterItem>> delegatesManager = new AdapterDelegatesManager<>();
        // The manager hands each item to the delegate that accepts its type: stop rows, error,
        // loading, search prompt and empty search. The stop delegate receives the click and row
        // menu listeners built below.
        delegatesManager
                .addDelegate(new StopsDelegate(getStopClickListener(this, (MainCalbeRio) getActivity()),
                        getStopMenuClickListener((AppCompatActivity) getActivity(), this)))
                .addDelegate(new ScheduleErrorDelegate(R.string.schedules_stops_error_text, R.drawable.ic_directions_bus_black_24dp))
                .addDelegate(new ScheduleLoadingDelegate())
                .addDelegate(new ScheduleSearchDelegate(R.string.schedules_stops_search_text, R.drawable.ic_directions_bus_black_24dp))
                .addDelegate(new ScheduleEmptySearchDelegate(R.string.schedules_stops_empty_search_text, R.drawable.ic_directions_bus_black_24dp))
        ;

        // Each state list holds one item of a single type and is built once, then reused by the
        // show methods through setItems.
        loading = new ArrayList<>();
        loading.add(new StopsAdapterItem(ScheduleAdapterItem.TYPE_LOADING));

        error = new ArrayList<>();
        error.add(new StopsAdapterItem(ScheduleAdapterItem.TYPE_ERROR));

        search = new ArrayList<>();
        search.add(new StopsAdapterItem(ScheduleAdapterItem.TYPE_SEARCH));

        emptySearch = new ArrayList<>();
        emptySearch.add(new StopsAdapterItem(ScheduleAdapterItem.TYPE_EMPTY_SEARCH));

        stopsAdapter = new StopsAdapter<>(delegatesManager, this);
        recyclerStops.setAdapter(stopsAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false lets the search view carry out its default submit action, since
        // filtering already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // An empty string changes nothing here; clearing goes through onClose and
        // onSearchViewClosed.
        if (stopsAdapter != null && !TextUtils.isEmpty(s)) {
            // Three characters is also StopsFilter's remote minimum. Shorter input is sent as an
            // empty filter: "ga" filters with "" while "gar" filters with "gar", and in remote
            // mode the empty filter empties the list.
            if (s.length() >= 3) {
                // The filter text is set first because Filter.filter works asynchronously and
                // returns before any results are published.
                stopsAdapter.setFilterText(s);
                stopsAdapter.getFilter().filter(s);
            } else {
                stopsAdapter.setFilterText("");
                stopsAdapter.getFilter().filter("");
            }
        }
        return false;
    }

    @Override
    public boolean onClose() {
        if (null != stopsAdapter) {
            stopsAdapter.setFilterText("");
            stopsAdapter.getFilter().filter("");
        }
        // Returning false keeps the search view's default close behaviour of clearing and
        // dismissing the field.
        return false;
    }

    @Override
    public void showStopAreas(@NonNull List<StopArea> stopAreas) {
        // Each stop becomes a TYPE_STOP item and goes to setStopsAdapterItems, not to setItems as
        // the state screens do.
        List<StopsAdapterItem> items = new ArrayList<>();
        for (StopArea stopArea : stopAreas) {
            items.add(new StopsAdapterItem(ScheduleAdapterItem.TYPE_STOP, stopArea));
        }
        stopsAdapter.setStopsAdapterItems(items);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        stopsAdapter.setItems(loading);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptySearch() {
        stopsAdapter.setItems(search);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptySearchResults() {
        stopsAdapter.setItems(emptySearch);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        stopsAdapter.setItems(error);
        stopsAdapter.notifyDataSetChanged();
    }

    /**
     * The listener finds the clicked stop through the receiver. With a stop it hides the keyboard,
     * records the stop among recent items and opens next departures with the stop's id and name;
     * without one it only logs.
     */
    public static View.OnClickListener getStopClickListener(@NonNull SchedulesItemClickReceiver receiver, @NonNull MainCalbeRio activity) {
        return v -> {
            StopArea stopArea = receiver.getStopFromAdapter(v);
            if (stopArea != null) {
                KeyboardTools.Companion.hideKeyboard(activity);
                RecentItemsManager.Companion.getInstance(v.getContext()).add(stopArea);
                NextDeparturesNavigationHelper.INSTANCE.launchFragment(activity, null, stopArea.getId(), stopArea.getName(), null, null, null, null);
            } else {
                Timber.i("onListItemClicked: stop null!");
            }
        };
    }

    public static MenuClickListener getStopMenuClickListener(@NonNull AppCompatActivity activity, @NonNull RecentMenuInteractionListener listener) {
        // Each row menu shows a bottom sheet with one delete entry, which passes the row view and
        // position on to the listener's onRemoveRecentClick.
        return (v, position) -> {
            List<BottomSheetMenuItem> menuItems = new ArrayList<>();
            BottomSheetMenuItem deleteItem = new BottomSheetMenuItem(R.drawable.ic_delete_black_24dp, R.string.delete, () -> {
                listener.onRemoveRecentClick(v, position);
                // The entry's action type expects a returned value, and null is returned.
                return null;
            });
            menuItems.add(deleteItem);
            BottomSheetMenu.show(activity, menuItems);
        };
    }

    @Nullable
    private StopsAdapterItem getItemForItemView(View view) {
        // findContainingViewHolder accepts any view inside a row, so clicks on child views still
        // resolve; it gives null for views outside the list.
        RecyclerView.ViewHolder viewHolder = recyclerStops.findContainingViewHolder(view);
        if (viewHolder == null || stopsAdapter == null) {
            return null;
        }
        int position = viewHolder.getAdapterPosition();
        // NO_POSITION occurs when the holder's position is not currently known, for example while
        // its item is being removed.
        if (position != RecyclerView.NO_POSITION) {
            IScheduleAdapterItem item = stopsAdapter.getItem(position);
            // Adapter items are typed as IScheduleAdapterItem, so anything other than a
            // StopsAdapterItem yields null.
            return item instanceof StopsAdapterItem ? (StopsAdapterItem) item : null;
        }
        return null;
    }

    @Override
    public void onSearchViewShown() {
    }

    @Override
    public void onSearchViewClosed() {
        // Closing this search view resets the filter with empty text, as onClose does.
        if (null != stopsAdapter) {
            stopsAdapter.setFilterText("");
            stopsAdapter.getFilter().filter("");
        }
    }

    @Nullable
    @Override
    public StopArea getStopFromAdapter(@NotNull View view) {
        StopsAdapterItem item = getItemForItemView(view);
        return item != null ? item.getStopArea() : null;
    }

    @Nullable
    @Override
    public Line getLineFromAdapter(@NotNull View view) {
        // This list resolves only stops, so line and locality lookups give null.
        return null;
    }

    @Nullable
    @Override
    public Locality getLocalityFromAdapter(@NotNull View view) {
        return null;
    }

    @Override
    public void onRemoveRecentClick(@NotNull View view, int position) {

    }
}
