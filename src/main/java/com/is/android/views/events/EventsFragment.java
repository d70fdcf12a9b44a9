/*
 * Shows one list of events, public or private depending on the TYPE_EVENT argument, and keeps it
 * in sync with an EventPresenter that calls back into showEvents, showLoading, hideLoading,
 * showEmptyResults and showError. onViewCreated builds the RecyclerView adapter first, then
 * creates and attaches the presenter, and pull-to-refresh asks that presenter to reload. Search
 * text from the menu narrows the adapter's filter. Tapping a row adds an EventInfoActivity
 * fragment over frame_container on the back stack and hides this fragment's menu until
 * onBackPressed pops it. Registered behaviours get lifecycle notifications from onActivityCreated
 * and onDestroy.
 */
package com.is.android.views.events;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.domain.network.location.event.Event;
import com.is.android.views.NavigationAction;
import com.is.android.views.base.BaseFragmentBehaviour;
import com.is.android.views.base.BaseFragmentState;
import com.is.android.views.base.behaviour.SearchableFragmentBehaviour;
import com.is.android.views.communities.Community;
import com.kennyc.view.MultiStateView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class EventsFragment extends NavigationFragment implements NavigationAction, EventMVP.View, MaterialSearchView.OnQueryTextListener, MaterialSearchView.SearchViewListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Argument key read in onCreate; its value, PUBLIC_EVENT or PRIVATE_EVENT, is handed to the
     * presenter in onViewCreated.
     */
    public static final String TYPE_EVENT = "TYPE_EVENT";
    public static final String PUBLIC_EVENT = "PUBLIC_EVENT";
    public static final String PRIVATE_EVENT = "PRIVATE_EVENT";

    /**
     * Behaviours notified of lifecycle steps; filled by addBehaviour and emptied at the start of
     * onDestroy.
     */
    private final ArrayList<BaseFragmentBehaviour> behaviours = new ArrayList<>();
    RecyclerView recyclerEvents;
    MultiStateView multiStateView;
    SwipeRefreshLayout pulltoRefresh;

    private EventPresenter eventPresenter;
    private EventAdapter adapter;
    private String eventType;
    private SearchableFragmentBehaviour searchableBehaviour;

    public EventsFragment() {
    }

    @Override
    @CallSuper
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        for (final BaseFragmentBehaviour behaviour : behaviours) {
            // Each registered behaviour gets ONACTIVITYCREATED, in the order it was added.
            behaviour.onFragmentEvent(BaseFragmentState.ONACTIVITYCREATED);
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {


        // Behaviours are told DESTROY first, then dropped, and only then does the fragment run its
        // own super.onDestroy.
        for (final BaseFragmentBehaviour behaviour : behaviours) {
            behaviour.onFragmentEvent(BaseFragmentState.DESTROY);
        }

        removeBehaviours();

        super.onDestroy();
    }


    /**
     * Ajouter une {@link BaseFragmentBehaviour}
     *
     * @param behaviour la behaviour
     */
    protected void addBehaviour(@NonNull BaseFragmentBehaviour behaviour) {
        behaviours.add(behaviour);
    }

    /**
     * Enlever toutes les {@link BaseFragmentBehaviour}
     */
    protected void removeBehaviours() {
        behaviours.clear();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Requires a non-null arguments bundle; EventsTabView's adapter sets TYPE_EVENT for each
        // page it creates.
        eventType = getArguments().getString(TYPE_EVENT);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate la list des menus, ajoute ces items dans l'action bar (si il y en a une)
        inflater.inflate(R.menu.search, menu);

        // Binds the inflated search item to the event hint; registering it as a behaviour means
        // onDestroy notifies and releases it.
        searchableBehaviour = new SearchableFragmentBehaviour(this, menu, R.string.event_search_hint);
        addBehaviour(searchableBehaviour);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.events_fragment, container, false);

        initViews(view);

        // Adds a dp_8 gap between event rows.
        int verticalSpaceHeight = getResources().getDimensionPixelSize(R.dimen.dp_8);
        recyclerEvents.addItemDecoration(new VerticalSpaceItemDecoration(verticalSpaceHeight));
        return view;
    }

    private void initViews(View view) {
        recyclerEvents = view.findViewById(R.id.recycleEvents);
        multiStateView = view.findViewById(R.id.multi_states_container);
        pulltoRefresh = view.findViewById(R.id.pull_to_refresh_layout);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapter setup comes before attachView because showEvents uses adapter without a null
        // check once the presenter delivers data.
        setRecycleView();
        eventPresenter = new EventPresenter(eventType);
        eventPresenter.attachView(this);
        // A manual refresh shows the spinner; refreshingDone stops it again in showEvents,
        // hideLoading and showError.
        pulltoRefresh.setOnRefreshListener(() -> {
            eventPresenter.refreshView();
            refreshing();
        });

        // Forces the options menu to be rebuilt so onCreateOptionsMenu adds the search item for
        // this fragment.
        if (getActivity() != null)
            getActivity().supportInvalidateOptionsMenu();
    }

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder().setTitle(getString(R.string.nav_events)).build();
    }

    private void setRecycleView() {
        // Obtenir une référence vers l'activité et vers le Recyclerview pour en faciliter l'accès
        final FragmentActivity activity = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        AdapterDelegatesManager<List<EventModel>> adapterDelegatesManager = new AdapterDelegatesManager<>();

        // The only delegate renders the EventModel rows and receives onEventClick, so row clicks
        // go through getItemForItemView.
        adapterDelegatesManager.addDelegate(new EventBaseAdapter(activity, onEventClick));

        adapter = new EventAdapter(adapterDelegatesManager, this);

        recyclerEvents.setLayoutManager(layoutManager);
        recyclerEvents.setAdapter(adapter);
    }

    @Override
    public boolean onClose() {
        // Closing the search field resets both the stored filter text and the active filter to
        // empty, bringing back the full list.
        if (adapter != null && adapter.getFilter() != null) {
            adapter.setFilterText("");
            adapter.getFilter().filter("");
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text clears the current filter.
        if (adapter != null && adapter.getFilter() != null && newText != null) {
            // Filtering starts at three characters: "ab" clears the filter, while "abc" filters on
            // "abc". Returning false leaves the search view's default handling in place.
            if (newText.length() >= 3) {
                adapter.setFilterText(newText);
                adapter.getFilter().filter(newText);
            } else {
                adapter.setFilterText("");
                adapter.getFilter().filter("");
            }
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit adds nothing, since filtering already follows each text change.
        return false;
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {
        // Same reset as onClose, for the material search view.
        if (adapter != null && adapter.getFilter() != null) {
            adapter.setFilterText("");
            adapter.getFilter().filter("");
        }
    }

    @Override
    public void showEvents(List<Event> events, List<Community> communities) {
        // Each delivery stops any pull-to-refresh spinner before the list is rebuilt.
        refreshingDone();
        List<EventModel> eventsModel = new ArrayList<>();

        // Communities are indexed by id; if two share an id, the later one wins.
        Map<String, Community> eventCommunityMap = new HashMap<>();

        if (communities != null)
            for (Community community : communities) {
                eventCommunityMap.put(community.getId(), community);
            }

        // Only an event's first community id is looked up: ids ["c1","c2"] with only "c2" known
        // give a model without a community name. events must be non-null.
        for (Event event : events) {
            if (event.getCommunityIds() != null && !event.getCommunityIds().isEmpty() && eventCommunityMap.containsKey(event.getCommunityIds().get(0))) {
                eventsModel.add(new EventModel(event, EventModel.TYPE_EVENT, eventCommunityMap.get(event.getCommunityIds().get(0)).getName()));
            } else {
                eventsModel.add(new EventModel(event, EventModel.TYPE_EVENT));
            }
        }

        // The whole list is replaced and redrawn.
        adapter.setEventItems(eventsModel);
        adapter.notifyDataSetChanged();
    }

    private void refreshingDone() {
        if (pulltoRefresh != null) {
            pulltoRefresh.setRefreshing(false);
        }
    }

    private void refreshing() {
        if (pulltoRefresh != null) {
            pulltoRefresh.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        refreshingDone();
        // Switches from the loading state to the list content.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void showLoading() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void showEmptyResults() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    @Override
    public void showError(String errorMessage) {
        refreshingDone();
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    @Nullable
    private EventModel getItemForItemView(@NonNull View view) {

        // Maps a clicked view back to its row. Returns null when the view is in no row, the
        // adapter is missing, or the row has no adapter position (RecyclerView.NO_POSITION).
        final RecyclerView.ViewHolder itemViewHolder = recyclerEvents.findContainingViewHolder(view);
        if (itemViewHolder == null || adapter == null)
            return null;

        final int position = itemViewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION)
            return null;

        final EventModel eventItem = adapter.getItem(position);

        return eventItem != null ? eventItem : null;

    }

    private final View.OnClickListener onEventClick = v ->
    {
        // The detail is added over frame_container rather than replacing it, and pushed on the
        // activity back stack so onBackPressed can pop it.
        EventInfoActivity fragment =
                EventInfoActivity.newInstance(getItemForItemView(v));

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Slide up on enter and pop-enter, slide down on exit and pop-exit.
        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down);

        transaction.add(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        // Hides this fragment's menu items while the detail covers it; onBackPressed shows them
        // again.
        this.setMenuVisibility(false);
    };

    @Override
    public boolean onBackPressed() {
        // Pops the top entry of the activity's back stack, such as the detail pushed by
        // onEventClick, and restores the menu.
        getActivity().getSupportFragmentManager().popBackStack();
        setMenuVisibility(true);
        return false;
    }
}
