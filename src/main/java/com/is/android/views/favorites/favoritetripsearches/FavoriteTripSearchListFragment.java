/*
 * Shows the saved trip searches in a swipe-to-refresh list backed by a ViewModel's LiveData, and
 * switches between a loading spinner, the list and an empty placeholder. onCreate gets the
 * ViewModel and its favourites LiveData, onCreateView finds the views, and onViewCreated builds
 * the adapter and starts the first load. Tapping a row turns the search into trip parameters and
 * opens the results screen. The row menu reorders or deletes entries through the ViewModel, edits
 * the adapter's list in place, and watches each returned LiveData until it leaves the loading
 * state.
 */
package com.is.android.views.favorites.favoritetripsearches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.Status;
import com.calberio.tagmanager.tags.BaseTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.components.view.menu.ReorderPopupMenu;
import com.is.android.domain.trip.TripParameter;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.favorites.FavoriteDestinationPlaceHolderLayout;
import com.is.android.views.trip.resultsv2.TripResultsV2Fragment;
import com.is.android.views.trip.resultsv2.viewmodels.FavoriteSearchViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FavoriteTripSearchListFragment extends Fragment {
    private ProgressBar loadingIndicator;
    /**
     * Package-private and read by the click listeners below to map a clicked view back to its row.
     */
    RecyclerView recyclerView;
    private View emptyView;
    private ViewGroup listContainer;
    private SwipeRefreshLayout swipeLayout;
    private FavoriteDestinationPlaceHolderLayout favoriteDestinationPlaceHolderLayout;
    FavoriteSearchViewModel viewModel;
    FavoriteTripSearchAdapter adapter;
    /**
     * Kept as a field so that onDestroyView can remove this fragment's observers from it.
     */
    private LiveData<Resource<List<IFavoriteSearch>>> favoritesLiveData;

    /**
     * Both listeners are fields so that initAdapter can pass the same instances to the delegate.
     * They use recyclerView and adapter, which are only set in onViewCreated.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener sits on the whole row, so the position is found from the row that
            // contains the clicked view; getItem gives null when that position is outside the
            // list.
            int position = Tools.getItemPositionForDescendantView(recyclerView, v);
            IFavoriteSearch item = adapter.getItem(position);
            if(item == null){
                return;
            }
            TripParameter tripParameters = TripParameter.fromFavoriteSearch(item);
            // The shared trip parameters are replaced only when the search yields parameters with
            // a destination, and the results screen opens only when the host is the main activity.
            // The tracking below runs for every item that was found, valid or not.
            if (isAValidTripParameter(tripParameters)) {
                Contents.get().clearTripParameters();
                Contents.get().setTripParameters(tripParameters);
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity instanceof MainCalbeRio) {
                    TripResultsV2Fragment.Companion.showFragment((MainCalbeRio) fragmentActivity);
                }
            }
            //tagging
            ISApp.Companion.getTagManager().track(
                    "favoris_click",
                    "event",
                    Arrays.asList(
                            new BaseTag("chapter1", "mes_favoris"),
                            new BaseTag("chapter2", "recherche")
                    )
            );

        }

        // When neither a departure nor an arrival time is set, the current time is written in as
        // the departure, so a saved search with no time means leaving now. The parameters then
        // pass only if a destination is present.
        private boolean isAValidTripParameter(TripParameter tripParameters) {
            if (tripParameters == null) {
                return false;
            }
            if (tripParameters.getDepartureTime() == null && tripParameters.getArrivalTime() == null) {
                tripParameters.setDepartureTime(new Date());
            }
            return tripParameters.getTo() != null;
        }
    };

    private View.OnClickListener onItemMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Tools.getItemPositionForDescendantView(recyclerView, v);
            IFavoriteSearch item = adapter.getItem(position);
            if(item == null){
                return;
            }
            // The popup receives the row count and this row's position, and calls back with the
            // positions to swap or a row to remove.
            ReorderPopupMenu menu = new ReorderPopupMenu(v.getContext(), v, R.menu.favorites_trip_searches_item_menu, adapter.getItemCount(), position, new ReorderPopupMenu.OnReorderListener() {
                @Override
                public void onSwapItems(int oldPosition, int newPosition) {
                    List<IFavoriteSearch> items = adapter.getItems();
                    // Both items are read before the list changes, because the ViewModel swap
                    // needs the entry originally at the target position. Example: [A,B,C] with 0
                    // moved to 2 becomes [B,C,A] on screen, and swap(A,C) is sent.
                    IFavoriteSearch oldItem = items.get(oldPosition);
                    IFavoriteSearch targetItem = items.get(newPosition);
                    // The row is moved on screen straight away. The stored order is reloaded only
                    // after the swap succeeds; a failed swap moves the row back.
                    items.remove(oldPosition);
                    items.add(newPosition, oldItem);
                    adapter.notifyItemMoved(oldPosition, newPosition);
                    LiveData<Resource<IFavoriteSearch>> booleanLiveData = viewModel.swap(oldItem, targetItem);
                    booleanLiveData.observe(FavoriteTripSearchListFragment.this, new Observer<Resource<IFavoriteSearch>>() {
                        @Override
                        public void onChanged(Resource<IFavoriteSearch> booleanResource) {
                            // Null and LOADING results are ignored and the observer stays
                            // attached. The first final status detaches it, so later emissions
                            // from this LiveData do not run the handler again.
                            if(booleanResource == null || booleanResource.status == Status.LOADING){
                                //wait new state
                                return;
                            }
                            booleanLiveData.removeObservers(FavoriteTripSearchListFragment.this);
                            if(booleanResource.status != Status.SUCCESS) {
                                List<IFavoriteSearch> current = adapter.getItems();
                                // The row is moved back only if oldItem is still at newPosition.
                                // If a refresh has meanwhile replaced the list, the identity check
                                // fails and nothing is moved.
                                if (newPosition < current.size() && current.get(newPosition) == oldItem) {
                                    current.remove(newPosition);
                                    current.add(oldPosition, oldItem);
                                    adapter.notifyItemMoved(newPosition, oldPosition);
                                }
                                return;
                            }
                            // After a successful swap, a new list is requested; it reaches the
                            // favourites observer added in refreshFavorites, which replaces the
                            // adapter's items.
                            viewModel.list();
                        }
                    });
                }

                @Override
                public void onRemoveItem(int removedPosition) {
                    List<IFavoriteSearch> items = adapter.getItems();
                    // The item comes from the row this menu was opened on, captured from the
                    // enclosing onClick.
                    IFavoriteSearch itemToRemove = items.get(position);
                    LiveData<Resource<Void>> booleanLiveData = viewModel.remove(itemToRemove.getFavoriteId());
                    booleanLiveData.observe(FavoriteTripSearchListFragment.this, new Observer<Resource<Void>>() {
                        @Override
                        public void onChanged(Resource<Void> booleanResource) {
                            if(booleanResource == null || booleanResource.status == Status.LOADING){
                                //wait new state
                                return;
                            }
                            // The row leaves the list only after the delete is confirmed; any
                            // other final status leaves the list unchanged. Removing the last row
                            // switches the screen to the empty placeholder.
                            if(booleanResource.status == Status.SUCCESS) {
                                //updateui
                                items.remove(itemToRemove);
                                adapter.notifyItemRemoved(position);
                                if(adapter.getItems().isEmpty()){
                                    showError(true);
                                }
                            }
                            // The observer is detached after any final status, success or not, so
                            // each remove is handled once.
                            booleanLiveData.removeObservers(FavoriteTripSearchListFragment.this);
                        }
                    });
                }
            });
            menu.show();
        }
    };

    /**
     * Creates the fragment with an empty argument bundle; it takes no parameters.
     */
    @NonNull
    public static FavoriteTripSearchListFragment newInstance() {
        Bundle args = new Bundle();

        FavoriteTripSearchListFragment fragment = new FavoriteTripSearchListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.favorites_journeys_fragment, container, false);

        loadingIndicator = view.findViewById(R.id.loading_spinner);
        recyclerView = view.findViewById(R.id.results_list);

        recyclerView = view.findViewById(R.id.results_list);
        emptyView = view.findViewById(R.id.emptyView);
        swipeLayout = view.findViewById(R.id.refreshLayout);
        listContainer = view.findViewById(R.id.list_container);
        favoriteDestinationPlaceHolderLayout = view.findViewById(R.id.favorite_destination_place_holder_layout);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the ViewModel outlives configuration changes and is shared
        // by every observer and menu action here.
        viewModel = ViewModelProviders.of(this).get(FavoriteSearchViewModel.class);
        favoritesLiveData = viewModel.getFavorites();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows are spaced 16dp apart, converted to pixels for the device.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16, getActivity())));
        // The adapter is built with its row delegate before it is attached to the RecyclerView.
        initAdapter();
        recyclerView.setAdapter(adapter);
        // A pull on the swipe layout reruns the same load path as the first display.
        swipeLayout.setOnRefreshListener(this::refreshFavorites);

        // The placeholder text is set before the first load so that an empty result shows the
        // trip-search wording without the action button.
        setPlaceHolder();
        refreshFavorites();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers owned by this fragment are removed when its view goes. The LiveData field
        // itself is kept, since it was obtained in onCreate.
        if(favoritesLiveData != null) {
            favoritesLiveData.removeObservers(this);
        }
    }

    private void setPlaceHolder() {
        favoriteDestinationPlaceHolderLayout.setVisibilityActionButton(false);
        favoriteDestinationPlaceHolderLayout.setTitle(R.string.favorite_trip_search_empty);
        favoriteDestinationPlaceHolderLayout.setMessage(R.string.favorite_trip_search_empty_message);
    }

    /**
     * Registers the single row delegate with both listeners and starts the adapter on an empty
     * mutable list, so the menu handlers can edit it in place.
     */
    private void initAdapter() {
        AdapterDelegatesManager<List<IFavoriteSearch>> manager = new AdapterDelegatesManager<>();
        FragmentActivity activity = getActivity();
        if(activity == null){
            return;
        }
        manager.addDelegate(new FavoriteTripSearchAdapterDelegate(activity, onItemClickListener, onItemMenuClickListener));

        adapter = new FavoriteTripSearchAdapter(activity, manager, new ArrayList<>());
    }

    private void refreshFavorites() {
        // Shows the spinner and hides the list container until a successful result with data
        // arrives.
        showLoading(true);
        favoritesLiveData.observe(this, new Observer<Resource<List<IFavoriteSearch>>>() {
            @Override
            public void onChanged(Resource<List<IFavoriteSearch>> listResource) {
                if(listResource == null){
                    return;
                }
                // Only a successful result carrying data updates the list and ends the loading
                // state; other statuses leave the current view state as it is.
                if(listResource.status == Status.SUCCESS && listResource.data != null) {
                    // The adapter holds the resource's own list, which the swap and remove
                    // handlers later change in place.
                    adapter.setItems(listResource.data);
                    adapter.notifyDataSetChanged();
                    showLoading(false);
                    // An empty loaded list swaps the list for the placeholder view.
                    showError(adapter.getItems().isEmpty());
                }
            }
        });
        if (favoritesLiveData == null) {
            favoritesLiveData = viewModel.getFavorites();
        }
        // Starts a fresh load, whose result reaches the observer above through the favourites
        // LiveData.
        viewModel.list();

    }

    /**
     * The swipe layout starts its own refresh animation on a pull, so it is only stopped here when
     * loading ends. The spinner and the list container are shown in turn.
     */
    private void showLoading(boolean isLoading) {

        if (swipeLayout != null && !isLoading) {
            swipeLayout.setRefreshing(false);
        }

        loadingIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        listContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);

    }

    /**
     * Toggles between the empty view and the list inside the container. showLoading controls the
     * container, so both calls are needed to reach a given screen state.
     */
    final void showError(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
