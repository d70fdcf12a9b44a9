/*
 * Lets the user pick a start and an end stop on one transit line, then opens next departures
 * between them and records the pair in a per-line history list. Picks arrive from a stop picker
 * activity through onActivityResult, from a tapped history row, or, for the start stop only, from
 * the fragment arguments. Each path sets a picked field and then calls onStartStationSet or
 * onEndStationSet, which refresh the text fields and the enabled state of the end field and the
 * search button. Both picks are saved to the instance state bundle, read back in onCreate and
 * shown in onViewCreated. The history list is rebuilt from the history manager on each resume.
 */
package com.is.android.views.schedules.station;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.itemdecoration.SimpleDividerItemDecoration;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.schedules.twostation.ScheduleTwoStationsHistory;
import com.is.android.domain.schedules.twostation.ScheduleTwoStationsHistoryManager;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.schedules.nextdepartures.NextDeparturesNavigationHelper;
import com.is.android.views.schedules.station.historic.ScheduleTwoStationsAdapter;
import com.is.android.views.schedules.station.historic.ScheduleTwoStationsAdapterItem;
import com.is.android.views.schedules.station.historic.ScheduleTwoStationsHistoryAdapterDelegate;
import com.is.android.views.schedules.station.historic.ScheduleTwoStationsSectionAdapterDelegate;
import com.is.android.views.schedules.stops.picker.LineStopsPickerActivity;
import com.is.android.views.trip.search.DismissSwipeHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SchedulesStationsSelectionFragment extends Fragment {

    /**
     * Argument keys read by initArgs. EXTRA_DEPARTURE is optional and seeds the start pick only on
     * a fresh start, never after a state restore.
     */
    public static final String EXTRA_LINE = "extra_line";
    public static final String EXTRA_DEPARTURE = "extra_departure";
    /**
     * Request codes passed to startActivityForResult by the station fields and matched in
     * onActivityResult to tell a start pick from an end pick; any other code goes to the
     * superclass.
     */
    public static final int REQUEST_CODE_PICK_STOP_FROM = 21;
    public static final int REQUEST_CODE_PICK_STOP_TO = 22;

    private ScheduleTwoStationsAdapter adapter;
    private Line line;
    /**
     * Kept apart from startStationPicked so the argument value cannot overwrite a pick restored
     * from saved state.
     */
    private StopArea startStationFromArgs;
    /**
     * Current picks, saved under their own field names. Either may be null, and the search needs
     * both.
     */
    private StopArea startStationPicked;
    private StopArea endStationPicked;

    EditText startStationText;
    EditText endStationText;

    Button searchButton;

    RecyclerView historyRecyclerView;

    /**
     * Builds the fragment with a line only, so no start stop is preselected.
     */
    public static SchedulesStationsSelectionFragment newInstance(@NonNull Line line) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_LINE, line);

        SchedulesStationsSelectionFragment fragment = new SchedulesStationsSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores a start stop that onViewCreated shows as the first start pick. A null value is
     * still stored under the key, which leaves the seed null.
     */
    public static SchedulesStationsSelectionFragment newInstance(@NonNull Line line, StopArea startStationPicked) {

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_LINE, line);
        args.putParcelable(EXTRA_DEPARTURE, startStationPicked);

        SchedulesStationsSelectionFragment fragment = new SchedulesStationsSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read before the state restore. Both steps only fill fields, since the
        // views do not exist until onViewCreated.
        initArgs();
        onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container; the child views are looked up in
        // onViewCreated.
        return inflater.inflate(R.layout.schedules_stations_selection_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startStationText = (EditText) view.findViewById(R.id.start_station_text);
        endStationText = (EditText) view.findViewById(R.id.end_station_text);
        historyRecyclerView = (RecyclerView) view.findViewById(R.id.history_list);
        searchButton = (Button) view.findViewById(R.id.search_button);

        // Builds the history adapter. It stays null if no activity is attached, and refreshHistory
        // then does nothing.
        initHistory();

        startStationText.setOnClickListener(onStationClickListener);
        endStationText.setOnClickListener(onStationClickListener);
        searchButton.setOnClickListener(onSearchClickListener);

        // The argument seed applies only on a fresh start. After a restore the saved pick wins,
        // even when it is null.
        if(savedInstanceState == null) {
            if (startStationFromArgs != null) {
                startStationPicked = startStationFromArgs;
            }
        }

        // Runs after the listeners are attached and after both restore paths, so the restored or
        // seeded start station is shown. onStartStationSet also clears the end station, so a
        // restored end station is set again afterwards and shown in the end field.
        if (startStationPicked != null) {
            // Example: with restored start A and end B, onStartStationSet shows A and nulls the
            // end, then B is put back and shown, so search is enabled.
            StopArea restoredEndStation = endStationPicked;
            onStartStationSet();
            endStationPicked = restoredEndStation;
            onEndStationSet();
        }

        // These run even with no start pick, so a fresh screen shows a disabled half-alpha end
        // field and a disabled search button.
        updateEndStationState();
        updateSearchButtonDisplay();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume, so an entry added by a search shows when the user returns to
        // this screen.
        refreshHistory();
    }

    /**
     * Init argument values and override init variables with it
     */
    private void initArgs() {

        Bundle args = getArguments();
        if(args != null) {
            line = args.getParcelable(EXTRA_LINE);
            if (args.containsKey(EXTRA_DEPARTURE)) {
                startStationFromArgs = args.getParcelable(EXTRA_DEPARTURE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onRestoreInstanceState.
        outState.putParcelable("startStationPicked", startStationPicked);
        outState.putParcelable("endStationPicked", endStationPicked);
    }

    private void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Null picks are saved too, so a missing pick restores as null.
            startStationPicked = savedInstanceState.getParcelable("startStationPicked");
            endStationPicked = savedInstanceState.getParcelable("endStationPicked");
        }
    }

    private void initHistory() {
        if(getActivity() == null) {
            return;
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        historyRecyclerView.setLayoutManager(mLayoutManager);
        historyRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        AdapterDelegatesManager<List<ScheduleTwoStationsAdapterItem>> adapterDelegatesManager = new AdapterDelegatesManager<>();
        // The history delegate gets the row click listener, while the section delegate gets none;
        // the manager chooses a delegate for each item.
        adapterDelegatesManager.addDelegate(new ScheduleTwoStationsHistoryAdapterDelegate(getActivity(), onHistoryClickListener))
                .addDelegate(new ScheduleTwoStationsSectionAdapterDelegate(getActivity()));

        adapter = new ScheduleTwoStationsAdapter(adapterDelegatesManager);

        historyRecyclerView.setAdapter(adapter);

        // Adds swipe gestures to the history list through the adapter, plus the helper's animation
        // decoration on the list.
        DismissSwipeHelper dismissSwipeHelper = new DismissSwipeHelper(getActivity(), adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dismissSwipeHelper);
        itemTouchHelper.attachToRecyclerView(historyRecyclerView);
        dismissSwipeHelper.setUpAnimationDecoratorHelper(historyRecyclerView);
    }

    private void refreshHistory() {

        if (adapter != null) {
            // Replaces the whole item list and redraws every row.
            adapter.setItems(getAdapterItems());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Generate data set
     *
     * @return the data set displayed into history list
     */
    private List<ScheduleTwoStationsAdapterItem> getAdapterItems() {
        List<ScheduleTwoStationsAdapterItem> adapterItems = new ArrayList<>();
        // History comes from a shared singleton and is filtered by the current line.
        List<ScheduleTwoStationsHistory> history = ScheduleTwoStationsHistoryManager.getInstance().getAllForLine(line);

        // Example: three entries give four items, a section title followed by the three entries.
        // No entries give an empty list with no title.
        if(!history.isEmpty()) {
            ScheduleTwoStationsAdapterItem historySection = new ScheduleTwoStationsAdapterItem(getString(R.string.history));
            adapterItems.add(historySection);
        }

        for (ScheduleTwoStationsHistory h : history) {
            ScheduleTwoStationsAdapterItem item = new ScheduleTwoStationsAdapterItem(h);
            adapterItems.add(item);
        }
        return adapterItems;
    }

    private View.OnClickListener onHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the clicked child view to its adapter position.
            int itemPosition = Tools.getItemPositionForDescendantView(historyRecyclerView, v);

            ScheduleTwoStationsHistory h = adapter.getItem(itemPosition).getHistory();
            // A row with no history entry stops here and leaves the picks unchanged.
            if(h == null) {
                return;
            }

            // The start is set first because onStartStationSet clears the end pick. Setting the
            // end afterwards keeps it.
            startStationPicked = h.getStartStation();
            onStartStationSet();
            endStationPicked = h.getEndStation();
            onEndStationSet();

            // Runs the search listener directly, so a history tap searches at once and also writes
            // that pair to the history again.
            searchButton.performClick();
        }
    };

    private View.OnClickListener onStationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fields are told apart by identity; any other view counts as the end field.
            boolean isStartStation = v == startStationText;
            // For an end pick the current start stop is passed to the picker, and for a start pick
            // null is passed. The result returns through onActivityResult under the matching
            // request code.
            startActivityForResult(LineStopsPickerActivity.getIntent(getActivity(), line, isStartStation ? null : startStationPicked), isStartStation ? REQUEST_CODE_PICK_STOP_FROM : REQUEST_CODE_PICK_STOP_TO);
        }
    };

    private View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // performClick calls this listener directly, so the check still matters for history
            // rows and not only for button taps.
            if(!isFormCompleted()){
                Timber.w("form not completed");
                return;
            }

            // History is written before navigating.
            addCurrentSearchInHistory();

            // RER and rapid transit trains send one tag and plain trains another; every other mode
            // sends none.
            if(line.getMode().equals(Modes.RER.getMode()) || line.getMode().equals(Modes.TRAIN_RAPIDTRANSIT.getMode())) {
                ISApp.Companion.getTagManager().track("hour-rer-3", null, null, false);
            } else if(line.getMode().equals(Modes.TRAIN.getMode())) {
                ISApp.Companion.getTagManager().track("hour-train-3", null, null, false);
            }

            // This cast assumes the host activity is MainCalbeRio, and the station ids and
            // names come from the picks that isFormCompleted checked above.
            NextDeparturesNavigationHelper
                    .INSTANCE
                    .launchFragment((MainCalbeRio) getActivity(),
                            line,
                            startStationPicked.getId(),
                            startStationPicked.getName(),
                            endStationPicked.getId(),
                            endStationPicked.getName(),
                            null,
                            null);
        }

        private void addCurrentSearchInHistory() {
            // The entry's cache id comes from the line and the two stops.
            ScheduleTwoStationsHistory history = new ScheduleTwoStationsHistory(line,
                    startStationPicked,
                    endStationPicked);
            String scheduleCacheId = history.getCacheId();

            // Any entry with the same cache id is removed before the put.
            if(ScheduleTwoStationsHistoryManager.getInstance().contains(scheduleCacheId)) {
                ScheduleTwoStationsHistoryManager.getInstance().remove(scheduleCacheId);
            }

            ScheduleTwoStationsHistoryManager.getInstance().put(history);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result with null data sets the pick to null. For a start pick that also clears the
        // end pick and disables the end field.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_STOP_FROM) {
            startStationPicked =  getStopAreaFromPickerActivityResultIntent(data);
            onStartStationSet();
        } else if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_STOP_TO) {
            endStationPicked =  getStopAreaFromPickerActivityResultIntent(data);
            onEndStationSet();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * A null intent gives null, and so does an intent without the stop extra.
     */
    private static StopArea getStopAreaFromPickerActivityResultIntent(Intent intent) {
        if(intent == null) {
            return null;
        }

        return intent.getParcelableExtra("intent_stop_area");
    }

    private boolean isFormCompleted() {
        return startStationPicked != null && endStationPicked != null;
    }

    private void onStartStationSet() {

        // A null start leaves the old start text in place, but the end is still cleared.
        if(startStationPicked != null) {
            startStationText.setText(startStationPicked.getName());
        }
        // Picking a new start station clears the end field's text, because the old end may not
        // follow the new start. endStationPicked is cleared with it, so the search button stays
        // disabled until a new end station is picked.
        endStationPicked = null;
        endStationText.setText(null);

        updateEndStationState();
        updateSearchButtonDisplay();
    }

    private void onEndStationSet() {


        // A null end leaves the end text as it was, while the search button is disabled because
        // the form is incomplete.
        if(endStationPicked != null) {
            endStationText.setText(endStationPicked.getName());
        }

        updateSearchButtonDisplay();

    }

    private void updateEndStationState() {
        boolean isStartStationSet = (startStationPicked != null);
        endStationText.setEnabled(isStartStationSet);
        // Half alpha marks the field as disabled.
        endStationText.setAlpha(endStationText.isEnabled() ? 1 : 0.5f);
    }

    private void updateSearchButtonDisplay() {
        boolean isSearchReady = isFormCompleted();

        // The button uses the same half-alpha look when disabled.
        searchButton.setEnabled(isSearchReady);
        searchButton.setAlpha(isSearchReady ? 1 : 0.5f);
    }


}
