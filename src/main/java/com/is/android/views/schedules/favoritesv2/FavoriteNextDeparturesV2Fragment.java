/*
 * Shows the user's favorite schedules as a list and fills each row with its next departures. The
 * view model reloads the favorites, and the observer wraps each one in a row holder marked as
 * refreshing. refreshFavorites then puts the rows in the adapter and starts one departures request
 * per row, either once or, on one network, every 40 seconds through a Handler. Each request's
 * callback updates its own row, and the loading state is cleared once no row is still refreshing.
 * Row menus reorder or delete favorites through the view model, which then reloads the list, and
 * an options menu item switches how departure times are shown.
 */
package com.is.android.views.schedules.favoritesv2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.Status;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.bottomsheetmenu.BottomSheetMenu;
import com.is.android.components.bottomsheetmenu.BottomSheetMenuItem;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.components.layouts.NextDepartureFormatLayout;
import com.is.android.domain.NextDeparturesResponse;
import com.is.android.domain.favorites.FavoritesFactory;
import com.is.android.domain.network.NetworkIds;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.schedules.SchedulesTabFragment;
import com.is.android.views.schedules.favoritesv2.adapterdelegates.FavoriteNextDeparturesV2GenericAdapterDelegate;
import com.is.android.views.schedules.journeytimetable.JourneyTimeTableNavigationHelper;
import com.zplesac.connectionbuddy.models.ConnectivityEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * The fragment itself is the row listener of the adapter delegate, the screen handed to the tag
 * manager, and the callback of the departure format switch in the options menu.
 */
public class FavoriteNextDeparturesV2Fragment extends Fragment
        implements FavoriteNextDeparturesV2GenericAdapterDelegate.OnFavoriteNextDepartureItemListener, Trackable, NextDepartureFormatLayout.NextDepartureFormatCallback {

    /**
     * Implemented by a parent fragment that reacts to the add favorite stop button.
     */
    public interface NoFavoriteCallback {
        void onNoFavoriteButtonClickAction();
    }

    private RecyclerView recyclerView;
    private Button btnAddFavoriteStop;
    private SwipeRefreshLayout swipeLayout;
    private ViewGroup listContainer;
    /**
     * Shown instead of the list when the loaded favorites list is empty.
     */
    private FavoriteNextDepartureV2PlaceHolder emptyView;

    private FavoriteNextDeparturesV2FragmentViewModel viewModel;
    private FavoriteNextDeparturesV2Adapter adapter;
    private FavoriteNextDeparturesV2GenericAdapterDelegate favoriteNextDepartureAdapterDelegate;

    private MenuItem switchDepartureFormat;
    /**
     * Visible only while a delete request reports LOADING.
     */
    private ConstraintLayout spinner;

    /**
     * Current departure time format, passed to the menu switch and to the adapter delegate;
     * newInstance sets it to true.
     */
    private boolean displayLastMinutes;

    /**
     * Created by refreshFavorites only on the polling network and null otherwise; kept in fields
     * so onPause and onResume can stop and restart the loop.
     */
    private Handler handler;
    private Runnable runnable;

    public static FavoriteNextDeparturesV2Fragment newInstance() {
        Bundle args = new Bundle();

        FavoriteNextDeparturesV2Fragment fragment = new FavoriteNextDeparturesV2Fragment();
        fragment.setDisplayLastMinutes(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu run for the format switch.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorites_nextdepartures_v2_fragment, container, false);

        // Scoped to this fragment, so the same view model and its LiveData are reused when the
        // view is recreated.
        viewModel = ViewModelProviders.of(this).get(FavoriteNextDeparturesV2FragmentViewModel.class);

        initViews(view);
        initAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A 16 dp gap between rows, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16, getActivity())));
        recyclerView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(() -> viewModel.refreshData());

        // The observer is attached before refreshData so that the result of the first reload
        // reaches it.
        viewModel.getFavoriteSchedules().observe(this, favoriteScheduleObserver);

        viewModel.refreshData();
        handleNoFavoriteStopClick();
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.results_list);
        emptyView = view.findViewById(R.id.emptyView);
        swipeLayout = view.findViewById(R.id.refreshLayout);
        listContainer = view.findViewById(R.id.list_container);
        btnAddFavoriteStop = view.findViewById(R.id.btn_add_favorite_stop);
        spinner = view.findViewById(R.id.spinner);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The observer is tied to the fragment's lifecycle, not the view's, so it is removed here
        // and no result touches the destroyed views until onCreateView attaches it again.
        viewModel.getFavoriteSchedules().removeObserver(favoriteScheduleObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // hide the departure format switch once this fragment is detached
        if (switchDepartureFormat != null) {
            switchDepartureFormat.setVisible(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list container stays hidden until the first successful load reaches
        // refreshFavorites.
        showLoading(true);
    }

    private void handleNoFavoriteStopClick() {
        if (btnAddFavoriteStop != null) {
            btnAddFavoriteStop.setOnClickListener(view -> {
                // The parent is checked before the cast, so the click does nothing when there is
                // no parent or it does not implement the callback.
                if (getParentFragment() instanceof FavoriteNextDeparturesV2Fragment.NoFavoriteCallback) {
                    ((SchedulesTabFragment) getParentFragment()).onNoFavoriteButtonClickAction();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Restarts the polling stopped in onPause, if it was running.
        if (handler != null && runnable != null) {
            // Any pending post is removed first, so only one chain of the runnable is running
            // after the restart.
            stopRefreshSchedules();
            handler.post(runnable);
        }
        // The page view is tracked only when the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            ISApp.Companion.getTagManager().track(this, "mes_horaires", "page");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The polling runnable is stopped here and restarted in onResume.
        stopRefreshSchedules();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for connectivity events, but only while the fragment is registered
     * between onResume and onPause; a state value of 1 reloads the favorites.
     */
    public void onEventMainThread(ConnectivityEvent event) {
        if (event != null && event.getState().getValue() == 1) {
            viewModel.refreshData();
        }
    }

    private void initAdapter() {
        // One delegate draws every row; it is kept in a field so the time format can be changed
        // later.
        AdapterDelegatesManager<List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures>> delegatesManager = new AdapterDelegatesManager<>();
        favoriteNextDepartureAdapterDelegate = new FavoriteNextDeparturesV2GenericAdapterDelegate(getLayoutInflater(), this);
        delegatesManager.addDelegate(favoriteNextDepartureAdapterDelegate);
        adapter = new FavoriteNextDeparturesV2Adapter(delegatesManager, new ArrayList<>());
    }

    public void setDisplayLastMinutes(boolean displayLastMinutes) {
        this.displayLastMinutes = displayLastMinutes;
    }


    /**
     * Only a SUCCESS result with data rebuilds the rows, so LOADING and ERROR emissions leave the
     * current list in place. Each new row starts with no departures and with isRefreshing true
     * until its own request returns.
     */
    private Observer<Resource<List<IFavoriteSchedule>>> favoriteScheduleObserver = favoriteScheduleListResource -> {
        if (favoriteScheduleListResource != null && favoriteScheduleListResource.data != null && favoriteScheduleListResource.status == Status.SUCCESS) {
            List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures> favorites = new ArrayList<>();
            for (IFavoriteSchedule schedule : favoriteScheduleListResource.data) {
                favorites.add(new FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures(schedule, null));
            }

            refreshFavorites(favorites);
        }
    };

    private void refreshFavorites(List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures> listData) {
        showLoading(false);

        // An empty list shows the empty view and sends no departures request.
        if (listData.isEmpty()) {
            showError(true);
        } else {
            showError(false);

            if (swipeLayout != null) {
                // This turns on the swipe indicator right after showLoading(false) turned it off;
                // it stays on until onRefreshFinished finds every row done.
                swipeLayout.setRefreshing(true);
            }

            adapter.setItems(listData);
            adapter.notifyDataSetChanged();
            if (getActivity() != null) {
                // The menu is rebuilt so that onPrepareOptionsMenu can show the format switch now
                // that the adapter has items.
                getActivity().invalidateOptionsMenu();
            }

            if (NetworkIds.isCarLaCroix()) {
                // The old loop is stopped before its handler and runnable fields are replaced,
                // because once replaced the old runnable can no longer be removed and would keep
                // posting itself.
                stopRefreshSchedules();
                handler = new Handler();
                // poll the next departures every 40 seconds
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        callApiForAllFavorites();
                        // The runnable reposts itself every 40000 ms, so it repeats until
                        // removeCallbacks is called.
                        handler.postDelayed(this, 40000);
                    }
                };
                handler.post(runnable);
            } else {
                callApiForAllFavorites();
            }
        }
    }

    /**
     * One request per row index is sent at once, and the responses can come back in any order.
     */
    private void callApiForAllFavorites() {

        List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures> listData = (List) adapter.getItems();

        for (int i = 0; i < listData.size(); i++) {
            callApi(i);
        }
    }

    private void callApi(int position) {
        // The network id is read again on each call, so each polling round uses the current
        // network.
        int networkId = Contents.get().getNetwork().getId();

        // The callback keeps this list and position, and writes its result into the holder taken
        // from them.
        List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures> listData = (List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures>) adapter.getItems();
        FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures favorite = listData.get(position);

        Callback<NextDeparturesResponse> callback = new Callback<NextDeparturesResponse>() {
            @Override
            public void success(NextDeparturesResponse nextDeparturesResponse, Response response) {

                favorite.setNextDeparture(nextDeparturesResponse);
                favorite.setRefreshing(false);

                // Only the row at this position is rebound.
                adapter.notifyItemChanged(position);
                onRefreshFinished(listData);
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors are logged. Any failure still marks the row as done, so
                // the loading state can end.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }

                favorite.setRefreshing(false);
                adapter.notifyItemChanged(position);

                onRefreshFinished(listData);
            }
        };

        IFavoriteSchedule favoriteSchedule = favorite.getFavoriteSchedule();

        ISLine line = favoriteSchedule.getLine();
        FavoriteType favoriteScheduleType = favoriteSchedule.getFavoriteType();
        String schedulesCustomLabel = null;

        // The enum name of the direction type is sent as the label; it stays null when the
        // favorite has no direction.
        if (favoriteSchedule.getDirection() != null) {
            schedulesCustomLabel = favoriteSchedule.getDirection().getType().name();
        }

        // Without a line, only the stop area and the direction label are sent, whatever the
        // favorite type is.
        if (line == null) {  // schedule only
            Contents.get().getInstantServicev3().getSchedules(networkId,
                    favoriteSchedule.getStopArea().getId(),
                    schedulesCustomLabel,
                    null,
                    null,
                    callback);
        } else {
            if (favoriteScheduleType == null) {
                // A null type sends no request. Loading is turned off directly, and this row keeps
                // isRefreshing true.
                showLoading(false);

            } else {
                switch (favoriteScheduleType) {
                    case LINE_STOPAREA_DIRECTION:
                        Contents.get().getInstantServicev3().getSchedulesWithLine(networkId,
                                line.getId(),
                                favoriteSchedule.getStopArea().getId(),
                                schedulesCustomLabel,
                                null,
                                null,
                                callback);
                        break;
                    case LINE_STOPAREA:
                        // This type sends an empty label instead of the direction label.
                        Contents.get().getInstantServicev3().getSchedulesWithLine(networkId,
                                line.getId(),
                                favoriteSchedule.getStopArea().getId(),
                                "",
                                null,
                                null,
                                callback);

                        break;
                    case LINE_STOPAREA_DISPLAY:
                        // The request uses the favorite's destination name instead of a direction.
                        Contents.get().getInstantServicev3().getSchedulesWithDisplayName(networkId,
                                line.getId(),
                                favoriteSchedule.getStopArea().getId(),
                                favoriteSchedule.getDestinationName(),
                                callback);
                        break;
                    case LINE_STOPAREA_TO_STOPAREA:
                        // The request is for a trip between two stop areas, using the from and to
                        // stop areas instead of a single one.
                        Contents.get().getInstantServicev3().getSchedulesDirect(networkId,
                                line.getId(),
                                favoriteSchedule.getFromStopArea().getId(),
                                favoriteSchedule.getToStopArea().getId(),
                                "",
                                callback);
                        break;
                    case LINE_STOPPOINT_DIRECTION:
                        // The request uses the stop point rather than the stop area.
                        Contents.get().getInstantServicev3().getSchedulesStopPointDirection(networkId,
                                line.getId(),
                                favoriteSchedule.getStopPoint().getId(),
                                schedulesCustomLabel,
                                null,
                                null,
                                callback);
                        break;
                }
            }
        }
    }

    /**
     * The scan stops at the first row still refreshing. For example, with three rows of which two
     * have answered, nothing changes; the third answer makes the scan pass and ends the loading
     * state.
     */
    private void onRefreshFinished(List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures> favoriteSchedules) {
        boolean isAllRefreshFinished = true;

        for (FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures item : favoriteSchedules) {
            if (item.isRefreshing()) {
                isAllRefreshFinished = false;
                break;
            }
        }

        if (isAllRefreshFinished) { showLoading(false); }
    }

    /**
     * showLoading(true) only hides the list container and does not start the swipe indicator.
     * showLoading(false) shows the container and stops the indicator.
     */
    private void showLoading(boolean showLoading) {
        if (swipeLayout != null && !showLoading) {
            swipeLayout.setRefreshing(false);
        }
        listContainer.setVisibility(showLoading ? View.GONE : View.VISIBLE);
    }

    /**
     * The empty view and the list are always switched to opposite visibility.
     */
    private void showError(boolean showError) {
        emptyView.setVisibility(showError ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(showError ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFavoriteNextDepartureItemMenuOnClick(View view, int position) {
        // The move options need at least two rows. With three rows, position 0 gets down and
        // delete, position 1 gets up, down and delete, and position 2 gets up and delete.
        boolean enableMovingIcon = adapter.getItemCount() > 1;
        List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures> adapterItems = (List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures>) adapter.getItems();
        List<BottomSheetMenuItem> menuOptions = new ArrayList<>();

        if (enableMovingIcon && position > 0) {
            menuOptions.add(new BottomSheetMenuItem(R.drawable.ic_keyboard_arrow_up_black_24dp, R.string.reorder_up, () -> {
                swapItems(adapterItems, position, position - 1);
                return null;
            }));
        }

        if (enableMovingIcon && position < adapter.getItems().size() - 1) {
            menuOptions.add(new BottomSheetMenuItem(R.drawable.ic_keyboard_arrow_down_black_24dp, R.string.reorder_down, () -> {
                swapItems(adapterItems, position, position + 1);
                return null;
            }));
        }

        menuOptions.add(new BottomSheetMenuItem(R.drawable.ic_delete_black_24dp, R.string.delete, () -> {
            // The item is removed from the adapter list before the server confirms deletion, and
            // is put back if the deletion fails. The view is reloaded when refreshData runs after
            // SUCCESS.
            FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures favorite = adapterItems.remove(position);
            adapter.notifyItemRemoved(position);

            // Each delete observes a new LiveData with the fragment as owner.
            viewModel.deleteFavoriteSchedule(favorite.getFavoriteSchedule().getFavoriteId()).observe(FavoriteNextDeparturesV2Fragment.this, response -> {
                if (response != null) {
                    // The spinner is shown for LOADING and hidden for every other status.
                    if (response.status == Status.LOADING) {
                        spinner.setVisibility(View.VISIBLE);
                    } else {
                        spinner.setVisibility(View.GONE);
                    }

                    if (response.status == Status.SUCCESS) {
                        viewModel.refreshData();
                        Tools.toastShort(getActivity(), getString(R.string.favorite_deleted));
                    }

                    if (response.status == Status.ERROR) {
                        // On error the removed holder goes back at its old index.
                        adapterItems.add(position, favorite);
                        adapter.notifyItemInserted(position);
                    }
                }
            });
            return null;
        }));

        // The menu is shown only when the host is an AppCompatActivity; otherwise the click does
        // nothing.
        if (getActivity() instanceof AppCompatActivity) {
            BottomSheetMenu.show((AppCompatActivity) getActivity(), menuOptions);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorite_next_departures_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        switchDepartureFormat = menu.findItem(R.id.switch_departure_format);
        // The switch is shown only when the network is not Stif and the adapter has at least one
        // row.
        boolean isAvailable = !NetworkIds.isStif();
        boolean hasFavorites = adapter != null && adapter.getItemCount() > 0;

        switchDepartureFormat.setVisible(isAvailable && hasFavorites);

        // The action view may be null, in which case the switch is not initialised.
        NextDepartureFormatLayout nextDepartureFormatLayout = (NextDepartureFormatLayout) switchDepartureFormat.getActionView();
        if (nextDepartureFormatLayout != null) {
            nextDepartureFormatLayout.initView(this, displayLastMinutes);
        }
    }

    @Override
    public void onChangeFormatClicked(boolean isDisplayingLastMinutes) {
        // A click that reports the format already in use is ignored.
        if (displayLastMinutes != isDisplayingLastMinutes) {
            displayLastMinutes = isDisplayingLastMinutes;
            updateDisplayLastMinutesOnItems();
        }
    }

    private void updateDisplayLastMinutesOnItems() {
        // With no rows, neither the delegate nor the rows are updated.
        if (adapter != null && adapter.getItemCount() > 0) {
            favoriteNextDepartureAdapterDelegate.setDisplayLastMinutes(displayLastMinutes);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the moved favorite changes: it takes the target's order value and is the only one sent
     * to the manager. For example, moving the item at 2 with order 7 to index 1 with order 4 sets
     * its order to 4. The local list is not reordered here, and the new order shows up only after
     * refreshData reloads the list.
     */
    private void swapItems(List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures> adapterItems, int from, int to) {
        IFavoriteSchedule schedule = adapterItems.get(from).getFavoriteSchedule();
        schedule.setOrder(adapterItems.get(to).getFavoriteSchedule().getOrder());

        // A flag that the lambda can change, so that only the first SUCCESS emission triggers a
        // reload.
        AtomicBoolean isFirstSuccess = new AtomicBoolean(true);

        viewModel.updateFavoriteSchedule(schedule).observe(this, response -> {
            if (response != null) {
                if (response.status == Status.ERROR) {
                    // On error, the rows are rebound. The list itself was never changed locally.
                    adapter.notifyDataSetChanged();
                }

                if (response.status == Status.SUCCESS && isFirstSuccess.compareAndSet(true, false)) {
                    viewModel.refreshData();
                }
            }
        });
    }

    /**
     * Opens the timetable for the clicked favorite. Each missing stop area, stop point or
     * direction is sent as an empty string, and the host activity must be a MainCalbeRio for the
     * cast to succeed.
     */
    @Override
    public void onFavoriteNextDepartureItemOnClick(View view, int position) {

        if (getActivity() == null) {
            return;
        }

        // The click tracking below is sent only when the favorite has a line.
        IFavoriteSchedule schedule = adapter.getItems().get(position).getFavoriteSchedule();
        JourneyTimeTableNavigationHelper.INSTANCE.launchFragment((MainCalbeRio) getActivity(),
                                                                 FavoritesFactory.toLine(schedule.getLine()),
                                                                 schedule.getStopArea() != null ? schedule.getStopArea().getId() : "",
                                                                 schedule.getToStopArea() != null ? schedule.getToStopArea().getId() : "",
                                                                 schedule.getStopArea() != null ? schedule.getStopArea().getName() : "",
                                                                 schedule.getToStopArea() != null ? schedule.getToStopArea().getName() : "",
                                                                 schedule.getDestinationName(),
                                                                 schedule.getStopPoint() != null ? schedule.getStopPoint().getId() : "",
                                                                 schedule.getStopPoint() != null ? schedule.getStopPoint().getName() : "",
                                                                 schedule.getDirection() != null ? schedule.getDirection().getType().name() : "");

        if (schedule.getLine() != null) {
            ISApp.Companion.getTagManager().track("favoris_click",
                    "event",
                    Arrays.asList(new ISTag[]{new BaseTag("chapter1", "mes_horaires"),
                            new BaseTag("chapter2", XitiAdapter.getMode(schedule.getLine().getMode().name()).toLowerCase()),
                            new BaseTag("chapter3", XitiAdapter.getMainLine(schedule.getLine().getId()))}));
        }
        // This tag is sent on every click, with or without a line.
        ISApp.Companion.getTagManager().track("hour-fav", null, null, false);
    }

    /**
     * Only removes pending posts. The handler and runnable are kept, so onResume can post the
     * runnable again.
     */
    private void stopRefreshSchedules() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public List<ISTag> getContext(String screenId, String screenName) {
        List<ISTag> tagList = new ArrayList<>();
        tagList.add(new BaseTag("chapter1", "mes_horaires"));
        tagList.add(new BaseTag("chapter2", "mes_favoris"));
        return tagList;
    }

    @Override
    public String getMapped(String screenId) {
        return "FH_accueil";
    }
}
