/*
 * Shows the stops of one transit line for one direction at a time, loaded from a remote service,
 * with a search box that filters the list and a button that switches direction. The line comes
 * from the fragment arguments in onCreate. onStart calls loadStops, which either builds a new
 * adapter and requests the directions over the network, or reattaches an adapter that already
 * holds stops and redraws it. updateDirection picks the direction to show and passes it to the
 * adapter, while changeDirection and the search listener filter that same adapter again. Tapping a
 * stop sends the line, the stop, every direction and the index of the current one to the
 * next-departures screen.
 */
package com.is.android.views.schedules.stops;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.domain.ScheduleDirectionResponse;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.schedules.StopPointDirectionLayout;
import com.is.android.views.schedules.nextdepartures.NextDeparturesNavigationHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LineStopPointsDirectionFragment extends Fragment implements Trackable, SearchView.OnQueryTextListener, OnStopPointClickedListener {

    /**
     * Bundle key under which newInstance stores the line and onCreate reads it back.
     */
    private final static String LINE_INTENT = "line";

    RelativeLayout headerDirectionStopContainer;
    SearchView searchView;
    RecyclerView recyclerView;
    TextView lastUpdatedText;
    TextView emptyView;
    ProgressBar spinner;
    SwipeRefreshLayout swipeRefreshLayout;
    StopPointDirectionLayout stopPointDirectionLayout;

    /**
     * Read in onCreate. onViewCreated, getMapped and getContext call methods on it with no null
     * check, so the fragment is expected to be created through newInstance.
     */
    private Line line;
    private LineStopPointsDirectionAdapter adapter;
    /**
     * Filled from the network response and by updateDirection; changeDirection searches it for a
     * different direction.
     */
    private List<ScheduleDirection> scheduleDirectionList;
    /**
     * The direction whose stops the adapter shows. It survives reloads so updateDirection can pick
     * it again by matching its direction value.
     */
    private ScheduleDirection currentScheduleDirection;

    /**
     * The line goes into the fragment arguments, which the framework keeps when it recreates the
     * fragment, so onCreate can always read it back.
     */
    public static LineStopPointsDirectionFragment newInstance(Line line ) {
        LineStopPointsDirectionFragment fragment = new LineStopPointsDirectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(LINE_INTENT, line);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            line = args.getParcelable(LINE_INTENT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.line_stop_points_direction_fragment, container, false);
        initViews(root);
        initSearchView();
        return root;
    }

    private void initViews(View root) {
        headerDirectionStopContainer = root.findViewById(R.id.header_direction_stop_container);
        searchView = root.findViewById(R.id.search_view);
        recyclerView = root.findViewById(R.id.stoplist);
        lastUpdatedText = root.findViewById(R.id.last_updated);
        emptyView = root.findViewById(R.id.emptyview);
        spinner = root.findViewById(R.id.progressBar);
        swipeRefreshLayout = root.findViewById(R.id.refreshLayout);
        stopPointDirectionLayout = root.findViewById(R.id.layout_stop_point_direction);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Allow the swipe refresh only when the element stop point and direction are loaded
        swipeRefreshLayout.setEnabled(false);
        // A pull-to-refresh makes a new request only when the adapter holds no stops; otherwise
        // loadStops just reattaches the existing adapter and stops the refresh indicator.
        swipeRefreshLayout.setOnRefreshListener(this::loadStops);
        lastUpdatedText.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_8);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(spacing));
        stopPointDirectionLayout.setListenerChangeDirectionButton(v -> changeDirection());
        // Reports a page view with the line's mode; getMapped and getContext below supply the tag
        // name and chapters.
        ISApp.Companion.getTagManager().track(this, line.getMode(), "page");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment reuses stops already loaded instead
        // of requesting them again.
        loadStops();
    }

    private void initSearchView(){
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter does not exist until the first loadStops call, so text typed before then is
        // not applied here.
        if(adapter != null && adapter.getFilter() != null) {
            adapter.getFilter().filter(newText);
        }
        return false;
    }

    private String getLineId() {
        return line == null ? null : line.getId();
    }

    //////////////////////
    // DATA CONTROLLING //
    /////////////////////

    private void loadStops() {
        if (dataNotLoaded()) {
            // A click looks up the stop at the tapped position in the adapter's data and opens its
            // departures only when the stop has a non-empty id.
            adapter = new LineStopPointsDirectionAdapter(getContext(), getLineId(), (view, position) -> {
                StopPoint stopPoint = adapter.getData().get(position);
                if(stopPoint!= null && !StringTools.isEmpty(stopPoint.getId())) {
                    onStopPointClicked(line, stopPoint, scheduleDirectionList , currentScheduleDirection);
                    ISApp.Companion.getTagManager().track("hour-bus-3",null,null, false);
                } else {
                    Timber.w("onListItemClicked: line or lineId null!");
                }
            });
            recyclerView.setAdapter(adapter);

            startSpinner();

            // On success the directions are stored, updateDirection chooses and shows one, and the
            // empty view appears when the list has no entries.
            Callback<ScheduleDirectionResponse> callback = new Callback<ScheduleDirectionResponse>() {
                @Override
                public void success(ScheduleDirectionResponse response, Response response2) {
                    stopSpinner();
                    scheduleDirectionList = response.getDirections();
                    updateDirection(response.getDirections());
                    if (!scheduleDirectionList.isEmpty()) {
                        manageEmptyView(false);
                    } else {
                        manageEmptyView(true);
                    }
                    // Pull-to-refresh is switched on only after the first response or failure, so
                    // a refresh cannot start while the first request is still running.
                    swipeRefreshLayout.setEnabled(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only conversion errors are logged, but every failure stops the spinner and
                    // re-enables refresh.
                    if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error);
                    }
                    stopSpinner();
                    // The callback can arrive after the fragment is detached, so the toast needs
                    // an attached context.
                    if (isAdded() && getContext() != null) {
                        Tools.toast(getContext(), getContext().getString(R.string.error));
                    }
                    swipeRefreshLayout.setEnabled(true);
                }
            };

            Contents.get().getInstantServicev3()
                    .getLineSortedStopPointsDirections(Parameters.getNetwork(getContext()), getLineId(), true, callback);
        } else {
            // Data is already loaded: the adapter is set on the new RecyclerView and the stored
            // directions are applied again, which keeps the current direction when it still
            // matches.
            stopSpinner();
            recyclerView.setAdapter(adapter);
            updateDirection(scheduleDirectionList);
        }
    }


    //////////////////
    // Listener HUB //
    /////////////////

    @Override
    public void onStopPointClicked(Line line, StopPoint stopPoint, List<ScheduleDirection> directions, @Nullable ScheduleDirection direction) {
        // indexOf gives -1 when the direction is null or not in the list, and that index is passed
        // on unchanged.
        int directionPosition = directions.indexOf(direction);
        // The host activity must be a MainCalbeRio, or this cast throws.
        NextDeparturesNavigationHelper.INSTANCE.launchFragment((MainCalbeRio) getActivity(), line, stopPoint, directions, directionPosition);
    }


    ///////////////////////
    // UTILITIES METHODS //
    //////////////////////

    private boolean dataNotLoaded() {
        // True when there is no adapter or it holds no stops, so an empty result leads to a new
        // request on the next start or refresh.
        return (adapter == null || adapter.getData() == null || adapter.getData().isEmpty());
    }

    private void startSpinner() {
        if (spinner != null)
            spinner.setVisibility(View.VISIBLE);
    }

    private void stopSpinner() {
        if (spinner != null)
            spinner.setVisibility(View.GONE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void manageEmptyView(boolean isEmpty) {
        if (isEmpty) {
            if (isAdded()) {
                // getString needs the fragment to be attached, so the text is set only while it is
                // added; the visibility change happens either way.
                emptyView.setText(getString(R.string.no_stops));
            }
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    //////////////////
    // UI ELEMENTS //
    ///////////////

    private void updateDirection(List<ScheduleDirection> directions) {
        // With no directions the header is hidden and the adapter is cleared.
        if (directions == null || directions.isEmpty()) {
            headerDirectionStopContainer.setVisibility(View.GONE);
            adapter.update(null);
        } else {
            // Defaults to the first direction; after a reload, the previously shown direction is
            // kept if its direction value matches one entry's direction value.
            ScheduleDirection firstDirection = directions.get(0);
            headerDirectionStopContainer.setVisibility(View.VISIBLE);
            // Example: if the current direction has value "A" and the new list holds "B" then "A",
            // the second entry is chosen; with no match the first entry stays.
            if (currentScheduleDirection != null) {
                for (ScheduleDirection scheduleDirection : directions) {
                    if (currentScheduleDirection.getDirection().equals(scheduleDirection.getDirection())) {
                        firstDirection = scheduleDirection;
                        break;
                    }
                }
            }
            currentScheduleDirection = firstDirection;
            adapter.update(currentScheduleDirection);
            updateHeaderDirection();
            // The switch button is hidden first and shown only when there is more than one
            // direction to move to.
            stopPointDirectionLayout.setChangeDirectionButtonVisibility(false);
            if (directions.size() > 1) {
                stopPointDirectionLayout.setChangeDirectionButtonVisibility(true);
            }
        }
        // Stored even when null or empty, in which case changeDirection does nothing.
        scheduleDirectionList = directions;
    }

    /**
     * Picks the first entry whose direction value differs from the current one. With two
     * directions this toggles between them; with A, B, C it goes from A to B and from B back to A.
     */
    private void changeDirection() {
        // The button rotates on every click, even when no direction change follows.
        stopPointDirectionLayout.rotateButton();
        if (scheduleDirectionList != null && !scheduleDirectionList.isEmpty() && currentScheduleDirection != null) {
            for (ScheduleDirection direction : scheduleDirectionList) {
                if (!currentScheduleDirection.getDirection().equals(direction.getDirection())) {
                    currentScheduleDirection = direction;
                    updateHeaderDirection();
                    adapter.update(currentScheduleDirection);
                    // Applies the current search text again so the new direction's stops are
                    // filtered the same way.
                    adapter.getFilter().filter(searchView.getQuery());
                    break;
                }
            }
        }
    }

    private void updateHeaderDirection() {
        if (currentScheduleDirection != null) {
            stopPointDirectionLayout.setDestinationStopText(currentScheduleDirection.getDisplay());
        }
    }

    //////////////
    // TRACKING //
    /////////////

    @Override
    public String getMapped(String tag) {
        // The tag name is a fixed prefix plus the line's mode as mapped by XitiAdapter.
        return "FH_ligne_" +  XitiAdapter.getMode(line.getMode());
    }

    @Override
    public List<ISTag> getContext(String tag, String type) {
        // Three chapter tags: a fixed section name, the line's mode, and the main line derived
        // from the line id.
        List<ISTag> list = new ArrayList<>();
        list.add(new BaseTag("chapter1", "mes_horaires"));
        list.add(new BaseTag("chapter2", XitiAdapter.getMode(line.getMode())));
        list.add(new BaseTag("chapter3", XitiAdapter.getMainLine(line.getId())));
        return list;
    }
}
