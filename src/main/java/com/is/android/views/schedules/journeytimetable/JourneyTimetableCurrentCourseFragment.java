/*
 * Shows the stops of one vehicle journey as a list beside a map fragment, starting from the stop
 * point the user came from. Parameters arrive as JSON in the fragment arguments and are parsed
 * once in onCreate. Each onStart requests the journey from the web service. The result is posted
 * to the handler, filtered to stops with a positive departure wait, placed in a fresh adapter with
 * an optional line header, and handed to a new map fragment. The map is committed only while the
 * fragment is resumed; otherwise isRunning and hasDataToLoad defer it to onResume. A menu switch
 * flips the adapter between minutes and clock times.
 */
package com.is.android.views.schedules.journeytimetable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calberio.data.transport.Modes;
import com.calberio.data.transport.ModesKt;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.layouts.NextDepartureFormatLayout;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.domain.VehicleJourneyResponse;
import com.is.android.domain.network.location.Destination;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.schedules.vehiclejourney.Timetable;
import com.is.android.domain.schedules.vehiclejourney.VehicleJourney;
import com.is.android.tools.Tools;
import com.is.android.views.base.fragments.GenericListFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class JourneyTimetableCurrentCourseFragment extends GenericListFragment<Timetable> implements NextDepartureFormatLayout.NextDepartureFormatCallback  {

    /**
     * Argument key under which the JSON-serialized parameters are stored.
     */
    private static final String KEY_PARAMS = "key_params";
    private String timestamp;
    private String lineId;
    private String stoppointid;
    private String lineMode;
    private String businessDate;
    private String operatorId;
    private String vehicleJourneyId;
    private Destination currentDestination;
    private JourneyTimetableCurrentCourseAdapter adapter;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Stops kept after filtering; this is the list the adapter shows, while the map receives the
     * unfiltered list.
     */
    private List<Timetable> lastTimetablesAfter;
    /**
     * True between onResume and onPause; decides whether the map fragment can be committed right
     * away.
     */
    private boolean isRunning;
    private JourneyTimetableMapFragment map;
    /**
     * Set when a map fragment was built while paused and still waits for its commit in onResume.
     */
    private boolean hasDataToLoad;
    /**
     * Index of the row to select, shifted by one when the line header is present.
     */
    private int position;
    private MenuItem switchHourFormat;
    /**
     * Whether lineHeaderView is attached as the list header; updateList uses it to turn list
     * positions into adapter positions.
     */
    private boolean headerDisplay;
    private View lineHeaderView;

    public static JourneyTimetableCurrentCourseFragment newInstance(JourneyTimetableCurrentCourseParams params) {
        JourneyTimetableCurrentCourseFragment fragment = new JourneyTimetableCurrentCourseFragment();
        Bundle args = new Bundle();
        try {
            // Arguments are set only when serialization succeeds; on failure the error is just
            // logged.
            String value = JsonMapper.INSTANCE.mapper().writeValueAsString(params);
            args.putString(JourneyTimetableCurrentCourseFragment.KEY_PARAMS, value);
            fragment.setArguments(args);
        } catch (JsonProcessingException e) {
            Timber.d(e);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String paramsString = getArguments().getString(KEY_PARAMS);
        // An empty or absent string leaves every parameter null. A parse failure also leaves them
        // all null, because the assignments run only after readValue returns.
        if (!TextUtils.isEmpty(paramsString)) {
            try {
                JourneyTimetableCurrentCourseParams params = JsonMapper.INSTANCE.mapper().readValue(paramsString, JourneyTimetableCurrentCourseParams.class);
                lineId = params.getLineId();
                stoppointid = params.getStoppointid();
                timestamp = params.getTimestamp();
                lineMode = params.getLineMode();
                businessDate = params.getBusinessdate();
                operatorId = params.getOperatorid();
                vehicleJourneyId = params.getVehiclejourneyid();
                currentDestination = params.getCurrentDestination();
            } catch (IOException e) {
                Timber.d(e);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.journeytimetable_fragment, container, false);
        init(view.findViewById(R.id.stops));
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so that a map built while paused is deferred instead of committed.
        isRunning = false;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so returning to the screen reloads the journey and
        // rebuilds both the list and the map.
        loadTimetable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onTimetableLoaded(JourneyTimetableModel journeyTimetableModel) {
        // Returns early when the fragment is detached or no timetables came back, leaving the
        // current list and map unchanged.
        if (getContext() == null || journeyTimetableModel.getTimetables() == null) {
            return;
        }

        for (Timetable timetable : journeyTimetableModel.getTimetables()) {
            // Copies the line mode from the parameters onto each stop before display.
            timetable.setLinemode(lineMode);
        }

        lastTimetablesAfter = getCurrentJourneyTimetableAfter(journeyTimetableModel.getTimetables());

        setTimetablesList();
        // The map gets every stop, including those without a positive departure wait.
        loadTimetableMap(journeyTimetableModel.getTimetables());
    }

    private void setTimetablesList() {
        getListView().setDivider(null);
        // Removes the header left by a previous load, so repeated loads never stack headers.
        if (lineHeaderView != null) {
            getListView().removeHeaderView(lineHeaderView);
            lineHeaderView = null;
            headerDisplay = false;
        }
        // A new adapter on each load, always in minutes mode, so a format chosen earlier from the
        // menu is not carried over.
        adapter = new JourneyTimetableCurrentCourseAdapter(getActivity(), lineId, stoppointid, timestamp);
        adapter.setDisplayLastMinutes(true);

        if (lastTimetablesAfter == null) {
            lastTimetablesAfter = new ArrayList<>();
        }

        // Picks the first row whose stop point matches the one the user came from. If none
        // matches, position keeps its value from the last load, which is 0 at first.
        for (int i = 0; i < lastTimetablesAfter.size(); i++) {
            Timetable timetable = lastTimetablesAfter.get(i);
            String stoppointId = timetable.getStoppointid();
            if (stoppointId != null && stoppointId.equals(stoppointid)) {
                position = i;
                break;
            }
        }

        // case to add header
        if (lastTimetablesAfter != null && !lastTimetablesAfter.isEmpty()) {
            Timetable firstElement = lastTimetablesAfter.get(0);
            // A header row is shown only when the first remaining stop's departure wait is above
            // 30; a wait of exactly 30 shows none.
            if (firstElement.getDeparturewait() > 30) {
                //addHeader
                View headerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.journeytimetable_map_line_header_item, null, false);

                ImageView imageMode = (ImageView)headerView.findViewById(R.id.mode);
                if (imageMode != null) {
                    // The header is added only when the line, its mode and the mode enum all
                    // resolve; the drawable is optional.
                    Line lineInfo = Contents.get().getLineManager().getLineById(lineId);
                    if (lineInfo != null) {
                        String mode = lineInfo.getMode();
                        if (mode != null) {
                            Modes modeEnum = Modes.Companion.fromEnum(mode);
                            if (modeEnum != null) {
                                Integer thumb = ModesKt.getDrawable(modeEnum);
                                if (thumb != null) {
                                    imageMode.setImageResource(thumb);
                                }
                                getListView().addHeaderView(headerView);
                                lineHeaderView = headerView;
                                headerDisplay = true;
                            }
                        }
                    }

                    // we shift too
                    position++;
                }
            }
        }


        // Example: rows A, B and C, with the user's stop at B and a header shown, give position 2,
        // which is B's list index below the header; updateList then marks adapter row 1.
        buildAdapter(adapter);
        getListView().setSelection(position);
        updateList(position);
    }

    private void loadTimetableMap(List<Timetable> timetables) {
        // MAP
        map = JourneyTimetableMapFragment.newInstance(currentDestination, stoppointid, lineId, lineMode, operatorId, businessDate, vehicleJourneyId);
        map.setTimetables(timetables);
        // The commit happens only while resumed, so no fragment transaction runs after the state
        // has been saved; otherwise it waits for onResume.
        if (isRunning) {
            commitFragment(map);
        } else {
            hasDataToLoad = true;
        }
    }

    private void commitFragment(JourneyTimetableMapFragment map) {
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, map).commit();
        // Cleared so that a later onResume does not commit the same map again.
        hasDataToLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        if (hasDataToLoad) {
            commitFragment(map);
        }
    }

    @Override
    public void onListItemClicked(View v, int p) {
        // p counts list rows including the header, so the item comes from the list view's own
        // adapter. The header row yields no timetable and is only logged.
        Timetable timetable = (Timetable) this.getListView().getAdapter().getItem(p);
        if (timetable != null && timetable.getStoppointid() != null) {
            if (timetable != null) {
                map.select(timetable);
            }
            // updateList receives the list position and removes the header offset itself.
            updateList(p);
        } else {
            Timber.i("onListItemClicked: timetable or timetable null!");
        }
    }

    private void updateList(int position) {
        // Turns a list position into an adapter position by dropping the header row, then redraws
        // the rows with that selection.
        if (headerDisplay) {
            adapter.setPositionSelected(position - 1);
        } else {
            adapter.setPositionSelected(position);
        }
        adapter.update(lastTimetablesAfter);
    }

    private void loadTimetable() {
        // Asynchronous request that uses only the first vehicle journey's timetables; a null or
        // empty response changes nothing on screen.
        Contents.get().getInstantService().getJourneyTimetable(operatorId, businessDate, vehicleJourneyId, new Callback<VehicleJourneyResponse>() {
            @Override
            public void success(VehicleJourneyResponse vehicleJourneyResponse, Response response) {
                if (vehicleJourneyResponse != null
                        && vehicleJourneyResponse.getVehiclejourneys() != null
                        && !vehicleJourneyResponse.getVehiclejourneys().isEmpty()) {
                    final List<Timetable> timetables = ((VehicleJourney) vehicleJourneyResponse.getVehiclejourneys().get(0)).getTimetables();
                    // Posting to the handler runs onTimetableLoaded on the handler's looper as a
                    // separate message.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTimetableLoaded(new JourneyTimetableModel(timetables));
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors are logged, but every failure shows a toast while the
                // fragment is attached.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                if (isAdded()) {
                    Tools.toast(getContext(), "Call" + " " + "WS" + " " + "failed");
                }
            }
        });
    }

    /**
     * Keeps the non-null stops with a departure wait above zero, in their original order. For
     * stops with waits 0, 5 and 12 plus one null entry, only the 5 and 12 stops remain. Null or
     * empty input gives a new empty list.
     */
    public List<Timetable> getCurrentJourneyTimetableAfter(List<Timetable> timetables) {
        if (timetables == null || timetables.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<Timetable> timetablesFiltered = new ArrayList<>();

        for (Timetable timetable : timetables) {
            if (timetable != null && timetable.getDeparturewait() > 0) {
                timetablesFiltered.add(timetable);
            }
        }
        return timetablesFiltered;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.journey_timetable_current_course_menu, menu);
        switchHourFormat = menu.findItem(R.id.switchFormat);
        // The menu item's action view is the format switch, which reports clicks back through
        // onChangeFormatClicked.
        NextDepartureFormatLayout nextDepartureFormat = (NextDepartureFormatLayout) switchHourFormat.getActionView();
        if (nextDepartureFormat != null) {
            nextDepartureFormat.initView(this, true);
        }
        switchHourFormat.setVisible(true);
    }

    @Override
    public void onChangeFormatClicked(boolean displayTime) {
        // Ignored until the first load has built an adapter; after that, the rows are redrawn in
        // the chosen format.
        if ( adapter != null) {
            adapter.setDisplayLastMinutes(displayTime);
            adapter.notifyDataSetChanged();
        }
    }
}
