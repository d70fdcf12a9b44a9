/*
 * Shows the user's favorite lines in a swipe-to-refresh list fed by a view model's LiveData of
 * Resource states, and sends each row's buttons to line detail screens, traffic monitoring
 * editing, or a reorder and remove popup menu. onCreate gets the view model, onCreateView binds
 * the views and installs an adapter with no items, and onActivityCreated refreshes and starts
 * observing, so the observer always finds the adapter in place. Each emission toggles the loading,
 * error and empty states, replaces the adapter items, then asks for disruptions of every listed
 * line and redraws each row as its answer arrives. Row listeners map the clicked view back to its
 * adapter item by position and track the click before acting.
 */
package com.is.android.views.favorites.favoritelines;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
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
import com.is.android.domain.LineTimeSortedLinesDisruptionsResponse;
import com.is.android.domain.disruptions.LinesDisruptionManager;
import com.is.android.domain.favorites.FavoritesFactory;
import com.is.android.domain.monitoring.AddMonitoringResponse;
import com.is.android.domain.monitoring.MonitoringCallback;
import com.is.android.domain.monitoring.MonitoringErrorException;
import com.is.android.domain.monitoring.TrafficMonitoring;
import com.is.android.domain.monitoring.TrafficMonitoringManager;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.line.Line;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.disruptions.monitoring.EditTrafficMonitoringActivity;
import com.is.android.views.favorites.FavoriteDestinationPlaceHolderLayout;
import com.is.android.views.favorites.favoritelines.viewmodel.FavoriteLinesListFragmentViewModel;
import com.is.android.views.schedules.stops.LineDetailTabFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * The view fields are assigned in initView during onCreateView, so the helpers that touch them
 * must run only after that.
 */
public class FavoriteLinesListFragment extends Fragment {

    /**
     * Obtained with ViewModelProviders.of(this), so the same instance is returned to this fragment
     * across configuration changes.
     */
    FavoriteLinesListFragmentViewModel viewModel;

    private ProgressBar loadingIndicator;
    private ViewGroup listContainer;
    RecyclerView recyclerView;
    private View emptyView;
    private SwipeRefreshLayout swipeLayout;
    private FavoriteDestinationPlaceHolderLayout favoriteDestinationPlaceHolderLayout;
    private TextView tvEmptyView;

    /**
     * Built in initAdapter; every row listener reads its item from it by the position of the
     * clicked view.
     */
    FavoriteLinesAdapter adapter;
    /**
     * Read once when the fragment is constructed; the monitoring listener queries it before and
     * after adding defaults.
     */
    TrafficMonitoringManager trafficMonitoringManager = Contents.get().getTrafficMonitoringManager();


    /**
     * The arguments bundle stays empty; the fragment takes no parameters.
     */
    public static FavoriteLinesListFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteLinesListFragment fragment = new FavoriteLinesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(FavoriteLinesListFragmentViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorites_lines_fragment, container, false);
        initView(view);
        // The item spacing is 16 dp converted to pixels, and the int cast drops any fractional
        // part.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16, getActivity())));
        // The listener fields passed in here are set by field initializers at construction, so
        // they are non-null by this point.
        initAdapter(inflater);
        // Pull-to-refresh reuses refreshData; the spinner is stopped in showLoading once a
        // non-LOADING status arrives.
        swipeLayout.setOnRefreshListener(viewModel::refreshData);
        // Hides the placeholder's action button and sets its empty-list title and message.
        setPlaceHolder();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh is requested before observing; the observer is tied to
        // getViewLifecycleOwner, so it stops when the view is destroyed.
        viewModel.refreshData();
        updateAdapterData();
    }

    private void initView(View view) {
        loadingIndicator = view.findViewById(R.id.loading_spinner);
        recyclerView = view.findViewById(R.id.results_list);
        emptyView = view.findViewById(R.id.emptyView);
        swipeLayout = view.findViewById(R.id.refreshLayout);
        listContainer = view.findViewById(R.id.list_container);
        favoriteDestinationPlaceHolderLayout = view.findViewById(R.id.favorite_destination_place_holder_layout);
        tvEmptyView = view.findViewById(R.id.tv_favorite_line_empty);
    }

    private void setPlaceHolder() {
        favoriteDestinationPlaceHolderLayout.setVisibilityActionButton(false);
        favoriteDestinationPlaceHolderLayout.setTitle(R.string.favorite_lines_empty_title);
        favoriteDestinationPlaceHolderLayout.setMessage(R.string.favorite_lines_empty_message);
    }

    private void initAdapter(LayoutInflater inflater) {
        AdapterDelegatesManager<List<IFavoriteLine>> delegatesManager = new AdapterDelegatesManager<>();
        delegatesManager.addDelegate(
                new FavoriteLineAdapterDelegate(
                        inflater,
                        onFavoriteDisruptionsClickListener,
                        onFavoriteScheduleClickListener,
                        onFavoriteMenuClickListener,
                        onFavoriteMonitoringClickListener));
        adapter = new FavoriteLinesAdapter(delegatesManager, Collections.emptyList());
        recyclerView.setAdapter(adapter);
    }

    private void updateAdapterData() {
        // Each emission goes through here: loading and error flags come from the status, and the
        // list contents come from data.
        viewModel.getFavoriteLines().observe(getViewLifecycleOwner(), (Resource<List<IFavoriteLine>> linesResource) -> {
            if (linesResource != null) {
                showLoading(linesResource.status == Status.LOADING);
                // ERROR shows emptyView and hides the recycler; any other status reverses that.
                showError(linesResource.status == Status.ERROR);
                if (linesResource.data != null) {
                    // An empty list shows the placeholder and clears the adapter's previous
                    // items, so rows from an earlier non-empty emission do not stay in it.
                    if (linesResource.data.isEmpty()) {
                        setPlaceHolder();
                        setEmptyViewVisibility(true);
                        adapter.setItems(linesResource.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        setEmptyViewVisibility(false);
                        adapter.setItems(linesResource.data);
                        adapter.notifyDataSetChanged();
                    }
                    // Runs after setItems so the disruption requests use the newly shown list.
                    displayFavoritesAndRefreshDisruptions();
                }
                // An ERROR with null data still requests disruptions for the items the adapter
                // already holds.
                if (linesResource.status == Status.ERROR) {
                    displayFavoritesAndRefreshDisruptions();
                }
            } else {
                // A null resource only hides the empty view and leaves the current items.
                setEmptyViewVisibility(false);
            }
        });
    }

    private void setEmptyViewVisibility(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The text is shown only when the empty view is visible and isStif is false; for example
        // isVisible true with isStif true hides it.
        tvEmptyView.setVisibility(NetworkIds.isStif() || !isVisible ? View.GONE : View.VISIBLE);
    }

    private View.OnClickListener onFavoriteScheduleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Resolves the row from any descendant of it; a null item ends the click with no
            // tracking.
            IFavoriteLine favoriteLine = adapter.getItem(Tools.getItemPositionForDescendantView(recyclerView, view));
            if (favoriteLine == null) {
                return;
            }
            Line line = FavoritesFactory.favoriteLineToLine(favoriteLine);
            trackClick();
            // Navigation happens only inside a MainCalbeRio host; otherwise the click is tracked
            // and nothing opens.
            if (getActivity() instanceof MainCalbeRio) {
                LineDetailTabFragment.Companion.showFragment((MainCalbeRio) getActivity(), line);
            }
        }
    };

    private View.OnClickListener onFavoriteMonitoringClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With monitoring disabled the click does nothing, not even tracking.
            if (!TrafficMonitoringManager.isTrafficMonitoringEnabled()) {
                return;
            }
            IFavoriteLine favoriteLine = adapter.getItem(Tools.getItemPositionForDescendantView(recyclerView, view));
            if (favoriteLine == null) {
                return;
            }
            // The line's existing monitorings decide whether defaults must be created before the
            // editor opens.
            List<TrafficMonitoring> monitorings = trafficMonitoringManager.getMonitoringsForLineId(favoriteLine.getId());
            trackClick();
            if (monitorings.isEmpty()) {
                // Create the default monitorings first, then open the editor with them
                addDefaultTrafficMonitoring(FavoritesFactory.favoriteLineToLine(favoriteLine), () -> {
                    // Monitorings are read again here so the editor receives the ones just
                    // created, not the empty list fetched earlier.
                    toggleTransparentProgress(false);
                    EditTrafficMonitoringActivity.launchActivity(viewModel.getApplication(), trafficMonitoringManager.getMonitoringsForLineId(favoriteLine.getId()));
                });
            } else {
                // Launched with the application context from the view model rather than the
                // activity.
                EditTrafficMonitoringActivity.launchActivity(viewModel.getApplication(), monitorings);
            }
        }

        private void addDefaultTrafficMonitoring(Line line, Runnable onAddSuccess) {
            // The progress dialog is hidden in the end runnable, which the manager also runs after
            // a failure.
            toggleTransparentProgress(true);
            Contents.get().getTrafficMonitoringManager().addDefaultMonitorings(line, new MonitoringCallback<AddMonitoringResponse>() {
                @Override
                public void onSuccess(AddMonitoringResponse addMonitoringResponse, Response response) {
                }

                @Override
                public void onFailure(MonitoringErrorException error) {
                    // The callback can arrive after the fragment is detached, when getString would
                    // throw, so the toast is skipped then.
                    if (!isAdded()) {
                        return;
                    }
                    Tools.toast(getActivity(), getString(R.string.error_generic));
                }
            }, onAddSuccess);
        }
    };


    private View.OnClickListener onFavoriteDisruptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes TAB_POS_DISRUPTIONS and true to open the line detail on its disruptions view
            // rather than the schedules view used by the schedule listener.
            IFavoriteLine favoriteLine = adapter.getItem(Tools.getItemPositionForDescendantView(recyclerView, view));
            if (favoriteLine == null) {
                return;
            }
            Line line = FavoritesFactory.favoriteLineToLine(favoriteLine);
            trackClick();
            if (getActivity() instanceof MainCalbeRio) {
                // The null argument is passed straight through to showFragment.
                LineDetailTabFragment.Companion.showFragment((MainCalbeRio)getActivity(), line, null, LineDetailTabFragment.TAB_POS_DISRUPTIONS, true);
            } else {
                // Logs a wtf-level error instead of navigating when the host is not a
                // MainCalbeRio.
                Timber.wtf("LineDetailTabFragment should be attached to a MainCalbeRio instance");
            }
        }
    };

    private View.OnClickListener onFavoriteMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The same position is used to find the item and is handed to the menu with the item
            // count.
            final int position = Tools.getItemPositionForDescendantView(recyclerView, view);
            IFavoriteLine item = adapter.getItem(position);
            if (item == null) {
                return;
            }

            ReorderPopupMenu menu = new ReorderPopupMenu(view.getContext(), view, R.menu.favorites_lines_item_menu, adapter.getItemCount(), position, new ReorderPopupMenu.OnReorderListener() {
                @Override
                public void onSwapItems(final int fromPosition, final int destinationPosition) {
                    IFavoriteLine line = adapter.getItem(fromPosition);
                    // The order is changed on the item and the move is made in the adapter's list
                    // before the update is confirmed; on error the move is reverted, while setOrder
                    // keeps the new value.
                    line.setOrder(destinationPosition);
                    // The adapter's own item list is swapped in place, so the change is visible
                    // without calling setItems.
                    Collections.swap(adapter.getItems(), fromPosition, destinationPosition);
                    adapter.notifyItemMoved(fromPosition, destinationPosition);
                    final LiveData<Resource<IFavoriteLine>> favoriteRemoveResource = viewModel.updateFavoriteLineOrder(line);
                    // Observed with the fragment itself as owner rather than the view lifecycle.
                    favoriteRemoveResource.observe(FavoriteLinesListFragment.this, resource -> {
                        // Only non-SUCCESS statuses go on; these detach the observer before
                        // anything else.
                        if (resource == null || resource.status == Status.SUCCESS) {
                            return;
                        }

                        favoriteRemoveResource.removeObservers(FavoriteLinesListFragment.this);

                        if (resource.status == Status.ERROR) {
                            // The move is reverted only if the moved item is still at the
                            // destination, so a list replaced in the meantime, for example by a
                            // refresh, is not reshuffled.
                            if (adapter.getItem(destinationPosition) == line) {
                                Collections.swap(adapter.getItems(), destinationPosition, fromPosition);
                                adapter.notifyItemMoved(destinationPosition, fromPosition);
                            }
                            Tools.toast(getContext(), getString(R.string.error_exception));
                        }
                    });
                }

                @Override
                public void onRemoveItem(final int position) {
                    final IFavoriteLine item = adapter.getItem(position);
                    // Removal is keyed by both the favorite id and the line id.
                    final LiveData<Resource<Void>> favoriteRemoveResource = viewModel.removeFavorite(item.getFavoriteId(), item.getId());
                    favoriteRemoveResource.observe(FavoriteLinesListFragment.this, resource -> {
                        // LOADING is waited out; the first final status removes the observer, so
                        // at most one toast is shown per removal.
                        if (resource == null || resource.status == Status.LOADING) {
                            return;
                        }

                        favoriteRemoveResource.removeObservers(FavoriteLinesListFragment.this);

                        if (resource.status == Status.SUCCESS) {
                            // Removes by item reference rather than position, which stays correct
                            // if rows moved while the request ran.
                            adapter.removeItem(item);
                            Tools.toastShort(getActivity(), getString(R.string.favorite_deleted));
                        } else if (resource.status == Status.ERROR) {
                            Tools.toast(getActivity(), getString(R.string.error_generic));
                        }
                    });

                }
            });
            menu.show();
        }

    };


    /**
     * Sends a favoris_click event with two chapter tags; each row listener calls it once per
     * handled click.
     */
    final void trackClick() {
        ISApp.Companion.getTagManager().track(
                "favoris_click",
                "event",
                Arrays.asList(new BaseTag("chapter1", "mes_favoris"), new BaseTag("chapter2", "ligne"))
        );
    }

    private void refreshLinesDisruptionsFromAPI() {
        // The adapter's items are cast to the favorite line list that the loop below reads.
        final List<IFavoriteLine> lines = (List<IFavoriteLine>) adapter.getItems();

        LinesDisruptionManager disruptionsManager = Contents.get().getLinesDisruptionManager();
        // One request is sent per line; index is copied into a final local so each callback knows
        // which row it belongs to.
        for (int i = 0; i < lines.size(); i++) {
            final int index = i;
            disruptionsManager.fetchSpecificLineSortedDisruptions(lines.get(i).getId(), new Callback<LineTimeSortedLinesDisruptionsResponse>() {
                @Override
                public void success(LineTimeSortedLinesDisruptionsResponse lineTimeSortedDisruptionsResponse, Response response) {
                    // The response is not read here; only the row at the captured index is
                    // redrawn.
                    adapter.notifyItemChanged(index);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only CONVERSION failures are logged; network and HTTP failures pass without
                    // any message.
                    if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error);
                    }
                }
            });
        }
    }

    private void displayFavoritesAndRefreshDisruptions() {
        // Called for both data emissions and ERROR emissions.
        refreshLinesDisruptionsFromAPI();
    }

    private void showLoading(boolean isLoading) {
        // The swipe spinner is stopped only when loading has finished; while LOADING it is left as
        // it is.
        if (swipeLayout != null && !isLoading) {
            swipeLayout.setRefreshing(false);
        }
        loadingIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // The loading spinner and the list container are shown alternately, never together.
        listContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    private void showError(boolean hasError) {
        emptyView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        // emptyView is driven here and in setEmptyViewVisibility, so whichever runs last in an
        // emission decides its state.
        recyclerView.setVisibility(hasError ? View.GONE : View.VISIBLE);
    }

    /**
     * Created lazily on first use and reused for later shows.
     */
    private ProgressDialog transparentProgressDialog;

    protected void toggleTransparentProgress(boolean isVisible) {
        if (isVisible) {
            if (transparentProgressDialog == null) {
                transparentProgressDialog = Tools.createTransparentProgressDialog(getActivity());
            }
            transparentProgressDialog.show();
        } else {
            // Hiding before the dialog has ever been created does nothing.
            if (transparentProgressDialog != null)
                transparentProgressDialog.dismiss();
        }
    }

}
